/*
 * Holds the result of one request. HttpEngine fills code, message and raw JSON from the reply, and
 * APIManager later attaches the parsed bean as data. isSuccess compares code with 1000, so a
 * request that failed before any reply keeps code 0 and counts as failure.
 */
package com.elralio.framework.core.api;

import android.text.TextUtils;
import android.widget.Toast;

import com.elralio.framework.core.KsfcFramework;

public class APIResponse {

	/**
	 * 成功与失败标识，失败的具体原因可以根据该标识进行内部的错误区分
	 */
	public enum ErrorCode {
		SUCCESS(1000), PARAM_ERROR(1002), SERVER_ERROR(1003), NEED_LOGIN(9000);
		private int value;

		ErrorCode(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}


	/**
	 * 错误类型
	 */
	public enum ErrorResultType {
		NET_ERROR("网络繁忙，请稍候再试"), SERVER_ERROR("网络繁忙，请稍候再试"), DATA_FORMAT_ERRAR(
				"网络繁忙，请稍候再试"), NEED_LOGIN("您需要登录");

		ErrorResultType(String errMsg) {
			this.errMsg = errMsg;
		}

		private String errMsg;

		public String getErrMsg() {
			return errMsg;
		}
	}

	private KsfcBaseResult data;

	private String json;

	private APIRequest request;
    private int code;
    private String message;

	/**
	 * The cast is unchecked, so a wrong type argument fails with ClassCastException at the call
	 * site. The result is null when parsing failed.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getData() {
		return (T) data;
	}

	public void setData(KsfcBaseResult data) {
		this.data = data;
	}

	public APIRequest getRequest() {
		return request;
	}

	public void setRequest(APIRequest request) {
		this.request = request;
	}

	/**
	 * An empty message on a failed response is replaced by the NET_ERROR text, which stays in
	 * message afterwards.
	 */
	public void showErrorMsg() {
		if (TextUtils.isEmpty(message) && !isSuccess()) {
			message = ErrorResultType.NET_ERROR.getErrMsg();
		}
		Toast.makeText(KsfcFramework.getContext(), message, Toast.LENGTH_SHORT)
				.show();
	}

    public boolean isSuccess() {
        return code == ErrorCode.SUCCESS.getValue();
    }

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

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
