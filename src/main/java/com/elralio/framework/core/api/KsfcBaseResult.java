/*
 * Common response header with an int status code and a message string. The result beans extend it,
 * most of them adding a datas payload.
 */
package com.elralio.framework.core.api;

/**
 * 接口返回的公共部分
 */
public class KsfcBaseResult {

	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
