/*
 * Immutable pair of an image resource id and a label for one entry, set only through the
 * constructor.
 */
package com.elralio.framework.beans;

/**
 * 账户中心的入口：图标和文字
 */
public class MyItems {

	private int imgResId;
	private String text;

	public MyItems(int imgResId, String text) {
		this.imgResId = imgResId;
		this.text = text;
	}

	public int getImgResId() {
		return imgResId;
	}

	public String getText() {
		return text;
	}
}
