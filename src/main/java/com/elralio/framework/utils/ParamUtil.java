/*
 * Checks phone number formats with regular expressions; null or empty input is always false.
 */
package com.elralio.framework.utils;

import android.text.TextUtils;

public class ParamUtil {

	/**
	 * 是否手机号：1开头的11位数字
	 */
	public static boolean isMobileNum(String mobile) {
		// 11 digits: a leading 1, a second digit from 3 to 9, then nine more.
		return !TextUtils.isEmpty(mobile) && mobile.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 是否电话号码：手机号或带区号的固定电话
	 */
	public static boolean isPhone(String phone) {
		// Landlines: 0 plus 2 or 3 digits, an optional hyphen, then 7 or 8 digits.
		return isMobileNum(phone) || (!TextUtils.isEmpty(phone) && phone.matches("^0\\d{2,3}-?\\d{7,8}$"));
	}
}
