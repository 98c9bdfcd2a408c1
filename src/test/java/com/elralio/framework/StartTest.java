/*
 * Tests startup and login end to end. The first start fetches a token and shows the guide, and the
 * login form checks each field in turn before the server answers. A remembered password skips
 * login on the next start, chat sends and lists text, and a need-login answer sends the user back
 * to login.
 */
package com.elralio.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.elralio.framework.common.ApiConstant;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.ui.login.LoginActivity;

import org.junit.Test;

import apistub.ApiServer;

public class StartTest extends ApiTestBase {

	/**
	 * Starts the app and leaves the guide for the login screen.
	 */
	private void toLogin() throws Exception {
		startApp();
		app.command("wait");
		app.command("tap textView_guide_enter");
	}

	private void login(String tel, String pwd) throws Exception {
		app.command("type login_tel_edit " + tel);
		app.command("type login_pwd_edit " + pwd);
		app.command("tap login_lg_bt");
		app.command("wait");
	}

	@Test
	public void firstStartFetchesTokenAndShowsGuideThenLogin() throws Exception {
		startApp();
		app.command("wait");
		assertTrue(app.top() instanceof GuideActivity);
		// token() reads the stored token, so a non-empty value means one was fetched during
		// startup.
		assertFalse(token().isEmpty());
		app.command("item vp_guide 1");
		app.command("tap textView_guide_enter");
		assertTrue(app.top() instanceof LoginActivity);
	}

	@Test
	public void loginChecksEachFieldThenOpensChat() throws Exception {
		toLogin();
		// Each later attempt fixes one more field, so each toast shows the next failing check:
		// empty phone, bad format, short password, then a wrong password from the server.
		app.command("tap login_lg_bt");
		assertEquals("请输入手机号", toast());
		login("12345", "");
		assertEquals("您输入的手机号格式不正确", toast());
		login("13800138000", "123");
		assertEquals("密码不能低于6位", toast());
		login("13800138000", "1234567");
		assertEquals("密码错误", toast());
		assertTrue(app.top() instanceof LoginActivity);
		login("13800138000", "123456");
		assertTrue(app.top() instanceof ChatActivity);
		// server.last keeps the latest request for each path.
		ApiServer.Req sent = server.last.get("/heika/open/user/login");
		assertTrue(sent.secure);
		assertEquals("POST", sent.method);
		assertEquals("support001", app.top().getIntent().getStringExtra("toChatUsername"));
		assertEquals("1001", Session.getInstance().getUserId());
	}

	@Test
	public void laterStartGoesToChatWhenRememberedElseLogin() throws Exception {
		toLogin();
		// Once the guide has been passed, later starts go straight to login.
		app.stop();
		startApp();
		app.command("wait");
		assertTrue(app.top() instanceof LoginActivity);
		login("13800138000", "123456");
		app.stop();
		startApp();
		app.command("wait");
		// Without remember-password, the login screen comes back with an empty password field.
		assertTrue(app.top() instanceof LoginActivity);
		assertEquals("", text("login_pwd_edit"));
		// Ticking remember-password before login lets the next start open chat directly.
		app.command("tap login_rememberPwd");
		login("13800138000", "123456");
		app.stop();
		startApp();
		app.command("wait");
		assertTrue(app.top() instanceof ChatActivity);
	}

	@Test
	public void chatSendsAndShowsText() throws Exception {
		toLogin();
		login("13800138000", "123456");
		app.command("type et_sendmessage 我想订一张去三亚的机票");
		app.command("tap btn_send");
		ListView list = (ListView) app.find("list");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("我想订一张去三亚的机票",
				((com.easemob.chat.EMMessage) list.getAdapter().getItem(0)).getText());
	}

	@Test
	public void needLoginAnswerLeadsBackToLogin() throws Exception {
		toLogin();
		login("13800138000", "123456");
		// Blanking the stored token makes the user-info call come back as needing login; the app
		// then shows login and the session user id is empty.
		PreferencesManager.getInstance("taken").put("taken", "");
		APIManager.getInstance().doPost(ApiConstant.GET_USER_INFO, new APIParams(), app.top());
		app.command("wait");
		assertTrue(app.top() instanceof LoginActivity);
		assertEquals("", Session.getInstance().getUserId());
	}
}
