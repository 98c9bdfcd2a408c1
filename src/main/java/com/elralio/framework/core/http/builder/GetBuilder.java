/*
 * Builds a GET request by appending each param to the url as a query parameter, then applying
 * headers and tag through newBuilder.
 */
package com.elralio.framework.core.http.builder;

import android.net.Uri;

import com.elralio.framework.core.http.request.RequestCall;

import java.util.Map;

/**
 * GET请求：参数拼在URL上
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

	@Override
	public RequestCall build() {
		Uri.Builder ub = Uri.parse(url).buildUpon();
		for (Map.Entry<String, String> e : params.entrySet()) {
			// appendQueryParameter encodes keys and values, for example a space becomes %20.
			// Params are added in their insertion order.
			ub.appendQueryParameter(e.getKey(), e.getValue());
		}
		return new RequestCall(newBuilder(ub.build().toString()).get().build());
	}
}
