/*
 * Runs API requests synchronously with the CoreKsfcHttpClient builders and turns each reply into
 * an APIResponse. doGet and doPost copy the headers and every param into a builder and tag the
 * call with the APIRequest so cancelRequest can find it. Both then share exec, which stores a
 * changed accessToken header and reads code and message from the common result envelope. exec
 * catches and logs its errors, so the caller gets a response whose code stays 0. doPostBody posts
 * a raw string and returns the body without this processing.
 */
package com.elralio.framework.core.api;

import com.elralio.framework.core.JsonMananger;
import com.elralio.framework.core.KsfcFramework;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.core.http.CoreKsfcHttpClient;
import com.elralio.framework.core.http.builder.GetBuilder;
import com.elralio.framework.core.http.builder.PostFormBuilder;
import com.elralio.framework.core.http.builder.PostStringBuilder;
import com.elralio.framework.core.http.request.RequestCall;
import com.elralio.framework.core.util.NLog;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.util.List;
import java.util.Set;

public class HttpEngine {

	private static HttpEngine INSTANCE = new HttpEngine();

	public static HttpEngine getInstance() {
		return INSTANCE;
	}

	/**
	 * 网络请求GET
	 * 
	 * @param request
	 * @return
	 */
	public APIResponse doGet(APIRequest request) {
		NLog.d("API", "ACTION=GET");
		APIResponse apiResponse = new APIResponse();
		apiResponse.setRequest(request);
		GetBuilder builder = CoreKsfcHttpClient.get();
		builder.url(request.getApi());
		builder.tag(request);
		// request.getParams() must be non-null here.
		builder.headers(request.getParams().getHeaders());

		Set<String> keySet = request.getParams().keySet();
		for (String key : keySet) {
			Object obj = request.getParams().get(key);
			// A List value becomes one param per element under the same key. For example, ids with
			// [3, 5] adds ids=3 and ids=5. Other values go through toString, so each value and
			// element must be non-null.
			if (obj instanceof List<?>) {
				List<?> array = (List<?>) obj;
				for (Object object : array) {
					builder.addParams(key, object.toString());
					NLog.d("API",
							"PARAM[" + key + "=" + object.toString() + "]");
				}
			} else {
				String value = obj.toString();
				builder.addParams(key, value);
				NLog.d("API", "PARAM[" + key + "=" + value + "]");
			}
		}
		exec(builder.build(), apiResponse);
		return apiResponse;
	}

	/**
	 * 网络请求POST
	 * 
	 * @param request
	 * @return
	 */
	public APIResponse doPost(APIRequest request) {
		NLog.d("API", "ACTION=POST");
		APIResponse apiResponse = new APIResponse();
		apiResponse.setRequest(request);
		PostFormBuilder post = CoreKsfcHttpClient.post();
		post.url(request.getApi());
		post.tag(request);
		post.headers(request.getParams().getHeaders());

		Set<String> keySet = request.getParams().keySet();
		for (String key : keySet) {
			Object obj = request.getParams().get(key);
			if (obj instanceof List<?>) {
				List<?> array = (List<?>) obj;
				for (Object object : array) {
					post.addParams(key, object.toString());
					NLog.d("API",
							"PARAM[" + key + "=" + object.toString() + "]");
				}
			} else {
				String value = obj.toString();
				post.addParams(key, value);
				NLog.d("API", "PARAM[" + key + "=" + value + "]");
			}
		}

		// Each path becomes a multipart part named by its key, using the file's own name as the
		// filename.
		Set<String> keySetFiles = request.getParams().getFiles().keySet();
		for (String key : keySetFiles) {
			String filePath = request.getParams().getFiles().get(key);
			File file = new File(filePath);
			post.addFile(key, file.getName(), file);
			NLog.d("API",
					"FILE[" + key + "=" + file.getAbsolutePath() + "]");
		}

		exec(post.build(), apiResponse);
		return apiResponse;
	}

	private void exec(RequestCall call, APIResponse apiResponse) {
		try {
			Response resp = call.execute();

			// 保存服务端返回的新accessToken
			String accessToken = resp.header("accessToken");
			PreferencesManager pfm = KsfcFramework
					.getPreferencesManager("session");
			if (accessToken != null
					&& !accessToken.equals(pfm.get("accessToken"))) {
				pfm.put("accessToken", accessToken);
				NLog.i("API", "SET accessToken");
			}

			ResponseBody body = resp.body();
			// string() reads the whole body once. The text is kept in json because APIManager
			// parses it again for each matching callback.
			String json = body.string();
			NLog.i("API", "JSON=");
			NLog.i("API", json);

			// Only the shared code and message are read here. The bean-specific parse happens per
			// callback.
			KsfcBaseResult res = JsonMananger.jsonToBean(json,
					KsfcBaseResult.class);
			apiResponse.setCode(res.getCode());
            apiResponse.setMessage(res.getMessage());
			apiResponse.setJson(json);
		} catch (Exception e) {
			e.printStackTrace();
			NLog.e("API", e.getMessage());
			NLog.e("API", "PARSE HEADER ERROR...");
		}
	}

	/**
	 * Unlike doGet and doPost, exceptions reach the caller, and no headers, params or tag are
	 * added.
	 */
	public String doPostBody(String url, String body) throws Exception {
		PostStringBuilder ps = CoreKsfcHttpClient.postString();
		ps.url(url).content(body);
		Response resp = ps.build().execute();
		return resp.body().string();
	}

	/**
	 * 取消请求
	 * 
	 * @param request
	 */
	public void cancelRequest(APIRequest request) {
		CoreKsfcHttpClient.getInstance().cancelTag(request);
	}
}
