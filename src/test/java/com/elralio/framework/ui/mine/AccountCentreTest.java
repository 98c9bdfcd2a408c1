/*
 * Exercises the account centre reached from the chat screen: member details and its entry grid,
 * settings (about text, update check, cache clearing, logout), the invite code, complaints and
 * notification posting. Each UI test logs in with loginToChat and taps llRight to open the centre;
 * tests that change shared server data put it back in a finally block. The notification test calls
 * NotificationUtil directly and reads the results through Robolectric's notification manager
 * shadow.
 */
package com.elralio.framework.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elralio.framework.ApiTestBase;
import com.elralio.framework.core.KsfcFramework;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.ImageLoaderUtil;
import com.elralio.framework.push.NotificationUtil;
import com.elralio.framework.push.Notify;
import com.elralio.framework.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

public class AccountCentreTest extends ApiTestBase {

	/**
	 * Logs in to the chat screen, then taps llRight, which opens the account centre.
	 */
	private void toAccountCentre() throws Exception {
		loginToChat();
		app.command("tap llRight");
		app.command("wait");
	}


	@Test
	public void showsMemberAndEntriesAndOpensProfile() throws Exception {
		toAccountCentre();
		assertTrue(app.top() instanceof MyActitivity);
		assertEquals("黑卡会员", text("act_my_yidenglu_name"));
		assertEquals("100000.00", text("act_my_money"));
		assertEquals("暂无", text("act_my_huiji"));
		assertEquals(8, ((GridView) app.find("act_my_gv")).getAdapter().getCount());
		app.command("tap act_my_yidenglu_icon");
		assertTrue(app.top() instanceof MyInfoActivity);
	}

	@Test
	public void settingsAboutUpdateCacheAndLogout() throws Exception {
		toAccountCentre();
		// llRight on the account centre opens the settings screen.
		app.command("tap llRight");
		assertEquals("400-800-8888", text("setting_tel"));
		app.command("tap setting_about");
		app.command("wait");
		// The about text must equal the server's aboutUs value exactly.
		assertEquals(server.data.getString("aboutUs"), text("about_content"));
		app.command("back");

		app.command("tap setting_version");
		app.command("wait");
		assertEquals("版本更新", ((TextView) app.find("alertTitle")).getText().toString());
		// Tapping button2 starts the download, whose cancel button must appear; with no file to
		// fetch it ends on the download-failed toast.
		app.command("tap button2");
		assertNotNull(app.find("update_cancelBt"));
		app.command("wait");
		assertEquals("文件下载失败...", toast());

		// Writes a 2048-byte file into the image loader's disc cache so clearing has something to
		// remove; afterwards the size label must read 0.00KB.
		File cached = new File(ImageLoaderUtil.getImageLoader().getDiscCache().getDirectory(), "a.jpg");
		new FileOutputStream(cached).write(new byte[2048]);
		app.command("tap setting_clear");
		app.command("wait");
		assertFalse(cached.exists());
		assertEquals("0.00KB", text("setting_Memory"));

		app.command("tap setting_exit");
		app.command("tap dialog_positive");
		app.command("wait");
		assertTrue(app.top() instanceof LoginActivity);
		// Restarting after logout must land on login again, so the logged-out state survives a
		// restart.
		app.stop();
		startApp();
		app.command("wait");
		assertTrue(app.top() instanceof LoginActivity);
	}

	@Test
	public void updateCheckComparesVersions() throws Exception {
		JSONObject version = server.data.getJSONObject("version");
		version.put("versionIdentify", 1);
		try {
			toAccountCentre();
			app.command("tap llRight");
			app.command("tap setting_version");
			app.command("wait");
			assertEquals("您已经是最新版本", toast());
			// The expression yields the latest dialog only when it is showing, so the assertion
			// passes when there is none or it is closed.
			assertNull(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
					? ShadowDialog.getLatestDialog() : null);
		} finally {
			version.put("versionIdentify", 2);
		}
	}

	@Test
	public void logoutAnswersAllEndAtLogin() throws Exception {
		// Logs out once with a stored token and once with an empty one; both must end at login,
		// and the loop value labels the assertion.
		for (String answer : new String[] { "9001", "4008" }) {
			toAccountCentre();
			if (answer.equals("9001")) {
				PreferencesManager.getInstance("taken").put("taken", "stale-token");
			} else {
				PreferencesManager.getInstance("taken").put("taken", "");
			}
			app.command("tap act_my_logout");
			app.command("tap dialog_positive");
			app.command("wait");
			assertTrue(answer, app.top() instanceof LoginActivity);
			// Stopping the app lets the next round start fresh through toAccountCentre.
			app.stop();
		}
	}

	@Test
	public void inviteShowsCodeAndShares() throws Exception {
		toAccountCentre();
		// Grid position 5 opens the invite screen, which must show the account's six-character
		// invite code from the server.
		app.command("item act_my_gv 5");
		app.command("wait");
		String code = server.users.get("1001").getString("userInviteCode");
		assertEquals(6, code.length());
		assertEquals(code, text("tv_code"));
		app.command("tap ll_share");
		app.command("wait");
		assertTrue(app.top() instanceof InviteActivity);
	}

	@Test
	public void complaintNeedsTextThenIsKept() throws Exception {
		toAccountCentre();
		// Grid position 7 opens the complaint form; an empty submit must raise the prompt toast.
		app.command("item act_my_gv 7");
		app.command("tap fankui_submit");
		assertEquals("请输入您的意见", toast());
		app.command("type fankui_et 管家回复太慢了");
		app.command("tap fankui_submit");
		app.command("wait");
		assertEquals("投诉成功，我们会认真听取您的意见", toast());
		assertTrue(app.top() instanceof MyActitivity);
		// The last server log line must end with the typed complaint, showing it was sent.
		assertTrue(server.log().get(server.log().size() - 1).endsWith("管家回复太慢了"));
	}

	@Test
	public void notificationIsPostedAndCancelled() {
		Context cx = KsfcFramework.getContext();
		NotificationManager nm = (NotificationManager) cx.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationUtil.manager = null;
		// The third Notify string becomes the title and the second the text; with trailing flags
		// false, false, true there is no vibrate pattern and defaults is DEFAULT_SOUND, while
		// false, true, false gives a vibrate pattern and defaults of 0.
		NotificationUtil.addNotificaction(cx, new Intent(cx, LoginActivity.class),
				new Notify("新消息", "您的行程已确认", "云程黑卡", 7, false, false, true));
		assertEquals("云程黑卡", shadowOf(shadowOf(nm).getNotification(7)).getContentTitle());
		assertEquals("您的行程已确认", shadowOf(shadowOf(nm).getNotification(7)).getContentText());
		assertNull(shadowOf(nm).getNotification(7).vibrate);
		assertEquals(Notification.DEFAULT_SOUND, shadowOf(nm).getNotification(7).defaults);
		NotificationUtil.addNotificaction(cx, new Intent(cx, LoginActivity.class),
				new Notify("新消息", "管家已接单", "云程黑卡", 8, false, true, false));
		assertNotNull(shadowOf(nm).getNotification(8).vibrate);
		assertEquals(0, shadowOf(nm).getNotification(8).defaults);
		// Cancelling id 7 must remove that notification from the manager.
		NotificationUtil.cancelNotificationById(cx, 7);
		assertNull(shadowOf(nm).getNotification(7));
	}
}
