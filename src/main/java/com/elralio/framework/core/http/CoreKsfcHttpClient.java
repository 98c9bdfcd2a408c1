/*
 * Singleton owning one OkHttpClient with fixed connect and read timeouts. It also has static
 * factories for the GET, form-POST and string-POST request builders. Requests tagged through a
 * builder can be cancelled together with cancelTag.
 */
package com.elralio.framework.core.http;

import com.elralio.framework.core.http.builder.GetBuilder;
import com.elralio.framework.core.http.builder.PostFormBuilder;
import com.elralio.framework.core.http.builder.PostStringBuilder;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * OkHttp封装
 */
public class CoreKsfcHttpClient {

	private static CoreKsfcHttpClient INSTANCE = new CoreKsfcHttpClient();

	private final OkHttpClient okHttpClient = new OkHttpClient();

	private CoreKsfcHttpClient() {
		// The 15-second connect and 30-second read limits apply to every request made through this
		// shared client.
		okHttpClient.setConnectTimeout(15, TimeUnit.SECONDS);
		okHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
	}

	public static CoreKsfcHttpClient getInstance() {
		return INSTANCE;
	}

	public OkHttpClient getOkHttpClient() {
		return okHttpClient;
	}

	public static GetBuilder get() {
		return new GetBuilder();
	}

	public static PostFormBuilder post() {
		return new PostFormBuilder();
	}

	public static PostStringBuilder postString() {
		return new PostStringBuilder();
	}

	public void cancelTag(Object tag) {
		// Cancels calls whose tag matches the one set through OkHttpRequestBuilder.tag.
		okHttpClient.cancel(tag);
	}
}
