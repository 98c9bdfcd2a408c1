/*
 * Keys of the pay-password keypad: each holds the action it triggers and the text it carries.
 */
package com.elralio.framework.utils;

/**
 * 支付密码键盘的按键
 */
public enum KeyboardEnum {
	/**
	 * The ten digit keys use add and carry their digit; del and longdel carry marker texts, not
	 * digits.
	 */
	one(ActionEnum.add, "1"), two(ActionEnum.add, "2"), three(ActionEnum.add, "3"), four(ActionEnum.add, "4"),
	five(ActionEnum.add, "5"), sex(ActionEnum.add, "6"), seven(ActionEnum.add, "7"), eight(ActionEnum.add, "8"),
	nine(ActionEnum.add, "9"), zero(ActionEnum.add, "0"), del(ActionEnum.delete, "del"),
	longdel(ActionEnum.longClick, "longclick");

	public enum ActionEnum {
		add, delete, longClick
	}

	private final ActionEnum type;
	private final String value;

	KeyboardEnum(ActionEnum type, String value) {
		this.type = type;
		this.value = value;
	}

	public ActionEnum getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}
