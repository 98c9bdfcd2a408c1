/*
 * Builds a POST RequestCall whose body is one plain-text UTF-8 string, set through content and
 * sent to the inherited url.
 */
package com.elralio.framework.core.http.builder;

import com.elralio.framework.core.http.request.RequestCall;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

/**
 * 以字符串为请求体的POST
 */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {

	/**
	 * Defaults to empty, so build sends an empty text body when content was never called.
	 */
	private String content = "";

	public PostStringBuilder content(String content) {
		this.content = content;
		return this;
	}

	@Override
	public RequestCall build() {
		RequestBody body = RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), content);
		return new RequestCall(newBuilder(url).post(body).build());
	}
}
