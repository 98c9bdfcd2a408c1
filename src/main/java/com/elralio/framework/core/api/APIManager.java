/*
 * Sends API requests through HttpEngine inside TaskManager tasks and hands the results to
 * annotated methods on a callback object. doGet and doPost share doInner, which adds the stored
 * token to the params, runs the request in onBack, and on result code 9001 fetches a new token,
 * stores it and repeats the request once. dealResponse then scans the callback's public methods
 * for an APICallback whose url equals the request's api. It parses the JSON into that annotation's
 * bean and invokes the method through TaskManager.fore. doPostBody skips this path and passes the
 * raw body to an OnApiListener.
 */
package com.elralio.framework.core.api;

import android.text.TextUtils;

import com.elralio.framework.core.FrameworkConfig;
import com.elralio.framework.core.JsonMananger;
import com.elralio.framework.core.KsfcFramework;
import com.elralio.framework.core.api.token.GetTokenResult;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.core.util.NLog;
import com.elralio.framework.core.util.TaskManager;

import java.lang.reflect.Method;

public class APIManager {

	private static APIManager INSTANCE = new APIManager();

	public static APIManager getInstance() {
		return INSTANCE;
	}

	/**
	 * 队列网络请求GET
	 * 
	 * @param api
	 * @param params
	 * @param callBack
	 */
	public APIRequest doGet(String api, APIParams params, Object callBack) {
		return doInner(api, params, callBack, false);
	}

	/**
	 * 队列网络请求POST (body)
	 * 
	 * @param url
	 * @param body
	 * @param listener
	 */
	public void doPostBody(final String url, final String body,
			final OnApiListener listener) {
		NLog.e("API", "                  ");
		NLog.e("API", "<---------------->");
		NLog.e("API", "   API request    ");
		NLog.e("API", "<---------------->");
		NLog.d("API", "URL=[" + url + "]");
		NLog.d("API", "ACTION=POST BODY");
		NLog.d("API", "BODY=[" + body + "]");

		// resp and msg are set in onBack and read in onFore. A null or empty resp counts as
		// failure, so a call that succeeds with an empty body reaches onFail with msg still null.
		TaskManager.backFore(new TaskManager.BackFore() {

			private String resp;
			private String msg;

			@Override
			public void onFore() {
				if (listener != null) {
					if (!TextUtils.isEmpty(resp)) {
						NLog.d("API", "RESPONSE BODY=[" + resp + "]");
						listener.onSuccess(url, resp);
					} else {
						listener.onFail(url, msg);
					}
				}
			}

			@Override
			public void onBack() {
				try {
					resp = HttpEngine.getInstance().doPostBody(url, body);
				} catch (Exception e) {
					e.printStackTrace();
					msg = e.getMessage();
				}
			}
		});
	}

	/**
	 * 队列网络请求POST
	 * 
	 * @param api
	 * @param params
	 * @param callBack
	 */
	public APIRequest doPost(final String api, final APIParams params,
			final Object callBack) {
		return doInner(api, params, callBack, true);
	}

	private APIRequest doInner(final String api, final APIParams params,
			final Object callBack, final boolean isPost) {
		NLog.e("API", "                  ");
		NLog.e("API", "<---------------->");
		NLog.e("API", "   API request    ");
		NLog.e("API", "<---------------->");
		NLog.d("API", "URL=[" + api + "]");

		// The token is read from preferences on every call, so a value stored by the refresh below
		// reaches later requests. It is only added when params is non-null.
		String token = KsfcFramework.getPreferencesManager("taken")
				.get("taken");
		if (!TextUtils.isEmpty(token) && null != params) {
			params.put("token", token);
		}

		// The same object is returned at once and is also the tag HttpEngine puts on the call, so
		// the caller can pass it to cancelRequest while the task runs.
		final APIRequest apiRequest = new APIRequest();
		apiRequest.setCallback(callBack);
		apiRequest.setParams(params);
		apiRequest.setApi(api);
		TaskManager.backFore(new TaskManager.BackFore() {

			// Assigned in onBack and dispatched from there. onFore stays empty because callback
			// switches to TaskManager.fore itself.
			APIResponse response;

			@Override
			public void onFore() {

			}

			@Override
			public void onBack() {
				if (isPost) {
					response = HttpEngine.getInstance().doPost(apiRequest);
				} else {
					response = HttpEngine.getInstance().doGet(apiRequest);
				}
				try {
					if (null != response) {
						// Only the shared envelope is parsed here, to read the code before any
						// bean-specific parsing.
						KsfcBaseResult result = JsonMananger.jsonToBean(
								response.getJson(), KsfcBaseResult.class);
						if (result.getCode() == 9001) {
							// code = 9001时，重新获取token值
							APIRequest tokenRequest = new APIRequest();
							tokenRequest.setCallback(this);
							tokenRequest.setParams(new APIParams());
							tokenRequest
									.setApi("https://203.0.113.10:8070/app/open/getToken");
							// The token call uses the same HTTP method as the original request.
							APIResponse tokenResponse;
							if (isPost) {
								tokenResponse = HttpEngine.getInstance()
										.doPost(tokenRequest);
							} else {
								tokenResponse = HttpEngine.getInstance()
										.doGet(tokenRequest);
							}
							GetTokenResult tokenResult = JsonMananger
									.jsonToBean(tokenResponse.getJson(),
											GetTokenResult.class);
							PreferencesManager pfm = KsfcFramework
									.getPreferencesManager("taken");
							pfm.put("taken", tokenResult.datas.getToken());

							// 更新请求参数中的token
							if (null != params) {
								params.put("token", tokenResult.datas
										.getToken());
							}

							// The retry reuses apiRequest, whose params now hold the new token. It
							// runs once only, so a second 9001 reply is dispatched as it is.
							if (isPost) {
								response = HttpEngine.getInstance().doPost(
										apiRequest);
							} else {
								response = HttpEngine.getInstance().doGet(
										apiRequest);
							}
						}
					}
				} catch (Exception e) {
					// If the refresh throws, response keeps whatever value it last held and is
					// still dispatched.
					e.printStackTrace();
				}
				dealResponse(response);
			}
		});
		return apiRequest;
	}

	/**
	 * response callback
	 * 
	 * @param response
	 */
	protected void dealResponse(APIResponse response) {
		// For code 4008 with a need-login listener configured, the listener replaces all callback
		// dispatch. Without a listener, the response falls through to normal dispatch.
		if (response != null && response.getCode() == 4008) { // 需登录
			FrameworkConfig.OnNeedLoginListener listener = KsfcFramework
					.getConfig().getNeedLoginListener();
			if (listener != null) {
				listener.onNeedLogin();
				return;
			}
		}

		Object callback = response.getRequest().getCallback();
		String api = response.getRequest().getApi();
		// getMethods returns public methods only, inherited ones included, so callback methods
		// must be public. Every method that matches the url runs, so two methods annotated with
		// the same url are both invoked.
		Method[] methods = callback.getClass().getMethods();
		for (final Method method : methods) {
			// call back method check
			Boolean isDealBySelf = isMethodAcceptApiAndDealErrorBySelf(method,
					api);
			if (isDealBySelf != null) {
				callback(callback, method, response, isDealBySelf);
			}
		}
	}

	/**
	 * Parses the JSON into the annotation's bean on the calling thread. Then, in TaskManager.fore,
	 * it calls the optional disMissDialog and onApiCompleted, fires the need-login listener for
	 * code 9000, and invokes the annotated method.
	 */
	private void callback(final Object callback, final Method method,
			final APIResponse response, final boolean isDealBySelf) {

		// 解析json
		final APICallback acb = method.getAnnotation(APICallback.class);
		try {
			// A parse failure is only logged. data then stays unset, and the method is still
			// invoked.
			KsfcBaseResult jsonToBean = JsonMananger.jsonToBean(
					response.getJson(), acb.bean());
			if (null != jsonToBean) {
				response.setData(jsonToBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
			NLog.e("API", "PARSE DATA ERROR...");
		}

		method.setAccessible(true);
		TaskManager.fore(new Runnable() {
			@Override
			public void run() {

				try {
					// disMissDialog and onApiCompleted are looked up by name as public no-argument
					// methods. When one is absent, getMethod throws and the exception is only
					// printed.
					Method disMissDialog = callback.getClass().getMethod(
							"disMissDialog");
					disMissDialog.invoke(callback);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (response.getCode() == APIResponse.ErrorCode.NEED_LOGIN.getValue()) {
					if (KsfcFramework.getConfig().getNeedLoginListener() != null) {
						KsfcFramework.getConfig().getNeedLoginListener()
								.onNeedLogin();
					}
				}

				try {
					Method onApiCompleted = callback.getClass().getMethod(
							"onApiCompleted");
					onApiCompleted.invoke(callback);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// One-argument callbacks receive successful responses only, and a failure shows a
				// toast instead. Two-argument callbacks receive every response plus the success
				// flag.
				if (!isDealBySelf) {
					if (!response.isSuccess()) {
						response.showErrorMsg();
					} else {
						try {
							method.invoke(callback, response);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					try {
						method.invoke(callback, response, response.isSuccess());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		NLog.i("API", "<---------------->");
		NLog.e("API", "                  ");
	}

	/**
	 * Returns null to skip a method, false for a single APIResponse parameter, and true only for
	 * (APIResponse, boolean). Any other two-parameter signature gives false rather than null.
	 */
	private Boolean isMethodAcceptApiAndDealErrorBySelf(Method method,
			String apiID) {
		Boolean b = null;
		if (method.isAnnotationPresent(APICallback.class)) {
			APICallback apiCallback = method.getAnnotation(APICallback.class);
			String callBackID = apiCallback.url();
			// An empty url never matches. Matching is exact string equality with the api passed to
			// doGet or doPost.
			if (!TextUtils.isEmpty(callBackID) && callBackID.equals(apiID)) {

				Class[] parameterTypes = method.getParameterTypes();
				if (parameterTypes.length == 1
						&& parameterTypes[0] == APIResponse.class) {
					b = false;
				} else if (parameterTypes.length == 2) {
					b = parameterTypes[0] == APIResponse.class
							&& parameterTypes[1] == boolean.class;
				}
			}
		}
		return b;
	}

	/**
	 * 取消请求
	 * 
	 * @param request
	 */
	public void cancelRequest(APIRequest request) {
		// Cancellation works by tag, because HttpEngine tags each call with its APIRequest object.
		HttpEngine.getInstance().cancelRequest(request);
	}
}
