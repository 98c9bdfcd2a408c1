/*
 * Fluent base for request builders. url, tag, headers and params accumulate in the builder, and
 * each subclass turns them into a RequestCall in build. T is the subclass type, so chained calls
 * keep returning it.
 */
package com.elralio.framework.core.http.builder;

import com.elralio.framework.core.http.request.RequestCall;
import com.squareup.okhttp.Request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求构建基类
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

	protected String url;
	protected Object tag;
	/**
	 * LinkedHashMap keeps insertion order for both headers and params.
	 */
	protected Map<String, String> headers = new LinkedHashMap<String, String>();
	protected Map<String, String> params = new LinkedHashMap<String, String>();

	@SuppressWarnings("unchecked")
	public T url(String url) {
		this.url = url;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T tag(Object tag) {
		this.tag = tag;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T headers(Map<String, String> headers) {
		for (Map.Entry<String, String> e : headers.entrySet()) {
			// Null values are skipped, and a key already present is overwritten.
			if (e.getValue() != null) {
				this.headers.put(e.getKey(), e.getValue());
			}
		}
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T addParams(String key, String value) {
		// Repeating a key overwrites its earlier value, so one key cannot be sent twice.
		params.put(key, value);
		return (T) this;
	}

	protected Request.Builder newBuilder(String url) {
		Request.Builder b = new Request.Builder().url(url).tag(tag);
		for (Map.Entry<String, String> e : headers.entrySet()) {
			// header replaces any value already set for that name on the request.
			b.header(e.getKey(), e.getValue());
		}
		return b;
	}

	public abstract RequestCall build();
}
