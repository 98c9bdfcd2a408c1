/*
 * Carries what one call needs: the target URL, its params, and the callback object whose annotated
 * methods receive the result. The instance also serves as the cancellation tag.
 */
package com.elralio.framework.core.api;

public class APIRequest {

	// 请求类型
	public enum RequestTtype {
		GET, POST, FILE, MUT_FILE
	}


	/**
	 * API or URL
	 */
	private String api;

	/**
	 * 对应的API回调
	 */
	private Object callback;

	/**
	 * 请求类型
	 */
	private RequestTtype requestType = RequestTtype.POST;

	/**
	 * HttpEngine requires this to be non-null.
	 */
	private APIParams params;

	public String getApi() {
		return api;
	}

	public void setApi(String api) {
		this.api = api;
	}


	public Object getCallback() {
		return callback;
	}

	public void setCallback(Object callback) {
		this.callback = callback;
	}

	public RequestTtype getRequestType() {
		return requestType;
	}

	public void setRequestType(RequestTtype requestType) {
		this.requestType = requestType;
	}

	public APIParams getParams() {
		return params;
	}

	public void setParams(APIParams params) {
		this.params = params;
	}

	/**
	 * APIResponse declares its own ErrorResultType; its showErrorMsg uses that one, not this.
	 */
	public enum ErrorResultType {
		NET_ERROR("网络繁忙，请稍候再试"), SERVER_ERROR("连接服务器失败"), DATA_FORMAT_ERRAR(
				"连接服务器失败");
		ErrorResultType(String errMsg) {
			this.errMsg = errMsg;
		}

		private String errMsg;

		public String getErrMsg() {
			return errMsg;
		}
	}
}
