package com.elralio.framework;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.applib.utils.GDMapUtils;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.elralio.framework.common.Session;
import com.elralio.framework.ui.home.MainActivity;
import com.elralio.framework.ui.home.MineFragment;
import com.elralio.framework.ui.login.LoginActivity;
import com.elralio.framework.core.FrameworkConfig;
import com.elralio.framework.core.KsfcFramework;
import com.elralio.framework.core.cache.PreferencesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import apistub.ApiServer;
import apprunner.AppRunner;

/**
 * Starts the API stand-in once on loopback and points the app's proxy at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ApiTestBase {

	protected static ApiServer server;

	@Before
	public void startServer() throws Exception {
		// The server is static and started once for all tests. Port 0 lets the system pick a free
		// port.
		if (server == null) {
			server = new ApiServer();
			server.start(0);
		}
		// Re-initializes only when the framework holds a different application instance than the
		// current one.
		if (KsfcFramework.getContext() != RuntimeEnvironment.getApplication()) {
			KsfcFramework.init(RuntimeEnvironment.getApplication(), new FrameworkConfig());
		}
		// Static singletons keep state between tests, so each test starts logged out with empty
		// lists and no map.
		Session.getInstance().clear();
		APPManager.getInstance().exit();
		MineFragment.labList.clear();
		EMChatManager.getInstance().logout(null);
		GDMapUtils.getInstance().destory();
	}

	/** The app as the phone runs it, started from its launcher. */
	protected AppRunner app;

	protected AppRunner startApp() throws Exception {
		app = AppRunner.with(server);
		app.start();
		return app;
	}

	@After
	public void stopApp() {
		if (app != null) {
			app.stop();
		}
	}

	/** Puts the test account's balance and pay password back as the stand-in's data gives them. */
	@After
	public void resetPayAccount() {
		// Runs after every test, because tests change user 1001 on the shared server.
		JSONObject me = server.users.get("1001");
		me.put("accountBalance", "100000.00");
		me.remove("payPassword");
		me.put("isSetPayPassword", 0);
		me.remove("records");
	}

	/** Gives the test account the pay password 123456. */
	protected static void givePayPassword() {
		server.users.get("1001").put("payPassword", "123456");
		server.users.get("1001").put("isSetPayPassword", 1);
	}

	/**
	 * The index is the digit, so KEYS[d] completes the button id pay_keyboard_<name>.
	 */
	private static final String[] KEYS = { "zero", "one", "two", "three", "four", "five", "sex", "seven", "eight",
			"nine" };

	/** Types digits on the pay-password keyboard. */
	protected void keys(String digits) throws Exception {
		for (char c : digits.toCharArray()) {
			// Only the characters 0-9 are valid here. Any other character indexes outside KEYS.
			app.command("tap pay_keyboard_" + KEYS[c - '0']);
		}
		app.command("wait");
	}

	protected String text(String id) {
		return ((TextView) app.find(id)).getText().toString();
	}

	/** A list, or the list inside a pull-to-refresh view. */
	protected ListView list(String id) {
		View v = app.find(id);
		// Pull-to-refresh wrappers hold their list under android.R.id.list.
		return v instanceof ListView ? (ListView) v : (ListView) v.findViewById(android.R.id.list);
	}

	/** Starts the app (at the phone's position gps, if given) and goes on to the login screen. */
	private void startToLogin(String gps) throws Exception {
		startApp();
		if (gps != null) {
			app.command("gps " + gps);
		}
		app.command("wait");
		// A later start may open login directly, skipping the guide.
		if (!(app.top() instanceof LoginActivity)) {
			app.command("tap textView_guide_enter");
		}
	}

	private void logIn() throws Exception {
		app.command("type login_tel_edit 13800138000");
		app.command("type login_pwd_edit 123456");
		app.command("tap login_lg_bt");
		app.command("wait");
	}

	/** Starts the app and logs the test account in, up to the chat. */
	protected void loginToChat() throws Exception {
		startToLogin(null);
		logIn();
	}

	/** Starts the app and opens the main screen's tabs, logged in through the chat or logged out. */
	protected void toMain(boolean login, String gps) throws Exception {
		startToLogin(gps);
		if (login) {
			logIn();
			// After login the app shows the chat. llLeft leads from there to the main screen.
			app.command("tap llLeft");
		} else {
			// When logged out, the main screen is started directly from the current activity.
			app.top().startActivity(new Intent(app.top(), MainActivity.class));
		}
		app.command("wait");
	}

	protected static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** Runs the main looper until the condition holds (background calls answered). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up after 10 seconds of polling.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Idling the main looper delivers posted callbacks. The sleep gives background threads
			// time to answer.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One last idle, so work posted alongside the callback that met the condition also runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String token() {
		// The token is kept under the key "taken" in the preferences named "taken".
		return PreferencesManager.getInstance("taken").get("taken");
	}
}
