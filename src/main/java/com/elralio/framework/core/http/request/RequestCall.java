/*
 * Wraps one finished OkHttp Request and runs it synchronously on the client held by
 * CoreKsfcHttpClient's shared instance.
 */
package com.elralio.framework.core.http.request;

import com.elralio.framework.core.http.CoreKsfcHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 一次可执行的请求
 */
public class RequestCall {

	private final Request request;

	public RequestCall(Request request) {
		this.request = request;
	}

	/**
	 * Blocks the calling thread until the response arrives; network failures surface as
	 * IOException.
	 */
	public Response execute() throws IOException {
		return CoreKsfcHttpClient.getInstance().getOkHttpClient().newCall(request).execute();
	}
}
