/*
 * Tests how APIManager delivers answers to methods marked @APICallback. A callback object may have
 * a one-argument form, which is called only on success, and a two-argument form that also gets a
 * success flag. Each call is awaited through onApiCompleted. The tests cover success by GET and
 * POST, a failure message shown as a toast, renewal of a stale token, and the need-login listener.
 */
package com.elralio.framework.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elralio.framework.ApiTestBase;
import com.elralio.framework.beans.UserInfoResult;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.core.cache.PreferencesManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class ApiManagerTest extends ApiTestBase {

	static final String LOGIN = "https://203.0.113.10:8070/heika/open/user/login";
	static final String TOKEN = "https://203.0.113.10:8070/app/open/getToken";
	static final String USER_INFO = "https://203.0.113.10:8070/heika/notOpen/user/getUserInfo";

	/** A screen's callback with both forms of @APICallback. */
	public static class Callback {
		/**
		 * Fields record what each form received so the tests can assert on them; flag stays null
		 * if the two-argument form never runs.
		 */
		public APIResponse plain;
		public Boolean flag;
		public APIResponse flagged;
		/**
		 * Raised by onApiCompleted; call() waits until it is above zero.
		 */
		public int completed;

		@APICallback(url = LOGIN, bean = UserInfoResult.class)
		public void onLogin(APIResponse r) {
			plain = r;
		}

		@APICallback(url = LOGIN, bean = UserInfoResult.class)
		public void onLogin(APIResponse r, boolean success) {
			flagged = r;
			flag = success;
		}

		@APICallback(url = TOKEN, bean = KsfcBaseResult.class)
		public void onToken(APIResponse r) {
			plain = r;
		}

		@APICallback(url = USER_INFO, bean = UserInfoResult.class)
		public void onUserInfo(APIResponse r, boolean success) {
			flagged = r;
			flag = success;
		}

		public void onApiCompleted() {
			completed++;
		}
	}

	/**
	 * Sends by GET or POST, then runs the main looper for up to ten seconds until onApiCompleted
	 * has run at least once.
	 */
	private Callback call(String url, APIParams params, boolean post) throws Exception {
		final Callback cb = new Callback();
		if (post) {
			APIManager.getInstance().doPost(url, params, cb);
		} else {
			APIManager.getInstance().doGet(url, params, cb);
		}
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return cb.completed > 0;
			}
		});
		return cb;
	}

	private void fetchToken() throws Exception {
		Callback cb = call(TOKEN, new APIParams(), false);
		String json = cb.plain.getJson();
		// Stores the token where token() and later requests read it: under "taken" in the "taken"
		// preferences.
		PreferencesManager.getInstance("taken").put("taken",
				JsonMananger.jsonToBean(json, com.elralio.framework.beans.TakenResult.class).datas.token);
	}

	private APIParams login(String password) {
		APIParams p = new APIParams();
		p.put("loginName", "13800138000");
		p.put("password", password);
		return p;
	}

	@Test
	public void successCallsBothFormsForGetAndPost() throws Exception {
		fetchToken();
		// Sends the same login by GET and then by POST, each with a fresh callback.
		for (boolean post : new boolean[] { false, true }) {
			Callback cb = call(LOGIN, login("123456"), post);
			assertTrue(cb.flag);
			UserInfoResult res = cb.plain.getData();
			assertEquals("1001", res.getData().userId);
			assertEquals("13800138000", res.getData().phone);
			// The test expects onApiCompleted to run twice for each login call.
			assertEquals(2, cb.completed);
		}
	}

	@Test
	public void failureShowsMessageAndSkipsPlainForm() throws Exception {
		fetchToken();
		Callback cb = call(LOGIN, login("wrong-pass"), false);
		// On failure, the one-argument form is skipped while the two-argument form gets false and
		// the server's message.
		assertNull(cb.plain);
		assertFalse(cb.flag);
		assertEquals("密码错误", cb.flagged.getMessage());
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void invalidTokenFetchesNewTokenAndRepeats() throws Exception {
		// There is no token fetch first, so the stale token must be replaced during the login call
		// and the request repeated.
		PreferencesManager.getInstance("taken").put("taken", "stale-token");
		Callback cb = call(LOGIN, login("123456"), true);
		assertTrue(cb.flag);
		assertNotEquals("stale-token", token());
		assertFalse(token().isEmpty());
	}

	@Test
	public void needLoginCallsListener() throws Exception {
		// A one-element array lets the anonymous listener count calls from inside.
		final int[] asked = { 0 };
		KsfcFramework.getConfig().setNeedLoginListener(new FrameworkConfig.OnNeedLoginListener() {
			@Override
			public void onNeedLogin() {
				asked[0]++;
			}
		});
		fetchToken();
		APIManager.getInstance().doPost(USER_INFO, new APIParams(), new Callback());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return asked[0] > 0;
			}
		});
		// One call must give exactly one need-login notice.
		assertEquals(1, asked[0]);
	}
}
