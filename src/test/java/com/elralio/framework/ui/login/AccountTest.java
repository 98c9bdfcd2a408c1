/*
 * Covers registration, password reset, profile editing, label choice and the phone and password
 * rules, driving the login screens through scripted commands and reading SMS codes from the
 * server's message log. Registration and reset both request a code with reg_getCode_bt and then
 * submit through fill, and smsCode reads from the latest log entry, so the code must be requested
 * before it is read. The profile test also rebuilds the profile screen after stopping the app to
 * show that edits persist.
 */
package com.elralio.framework.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.elralio.framework.ApiTestBase;
import com.elralio.framework.common.Session;
import com.elralio.framework.photo.PhotoUtils;
import com.elralio.framework.ui.home.MineFragment;
import com.elralio.framework.ui.mine.MyInfoActivity;
import com.elralio.framework.utils.ParamUtil;

import com.elralio.travelvip.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

public class AccountTest extends ApiTestBase {

	/**
	 * Starts the app, waits for the first screen, then taps the guide's enter button that leads to
	 * the login screen.
	 */
	private void toLogin() throws Exception {
		startApp();
		app.command("wait");
		app.command("tap textView_guide_enter");
	}

	/** The code in the last SMS the stand-in sent. */
	private static String smsCode() {
		List<String> log = server.log();
		String last = log.get(log.size() - 1);
		return last.substring(last.indexOf("验证码是") + 4, last.indexOf("验证码是") + 10);
	}

	/**
	 * The same password goes into both password boxes, so a mismatch has to be set up by hand
	 * after calling this.
	 */
	private void fill(String tel, String code, String pwd) throws Exception {
		app.command("type reg_tel_edit " + tel);
		app.command("type reg_code_edit " + code);
		app.command("type reg_pwd_edit " + pwd);
		app.command("type reg_rePwd_edit " + pwd);
		app.command("tap reg_bt");
		app.command("wait");
	}


	/**
	 * Registers a fresh number with the code just sent and password 654321, leaving the app
	 * wherever a successful registration leads.
	 */
	private void register(String tel) throws Exception {
		toLogin();
		app.command("tap login_reg_bt");
		app.command("type reg_tel_edit " + tel);
		app.command("tap reg_getCode_bt");
		app.command("wait");
		fill(tel, smsCode(), "654321");
	}

	@Test
	public void registerChecksCodeNumberAndPasswordThenOpensProfile() throws Exception {
		toLogin();
		app.command("tap login_reg_bt");
		fill("13900000001", "", "654321");
		assertEquals("请输入验证码", toast());
		app.command("tap reg_getCode_bt");
		app.command("wait");
		// Picks a code sure to differ from the real one: 111111 if the sent code is 000000,
		// otherwise 000000.
		fill("13900000001", "000000".equals(smsCode()) ? "111111" : "000000", "654321");
		assertEquals("验证码错误", toast());
		fill("13900000001", smsCode(), "123");
		assertEquals("密码不能低于6位", toast());
		// This number is already registered, so the submit fails on the number even with a valid
		// code and password.
		fill("13800138000", smsCode(), "654321");
		assertEquals("该手机号已注册", toast());
		// Only the repeat box changes here; the other fields keep the previous fill, so the
		// mismatch check is what fails.
		app.command("type reg_rePwd_edit 654322");
		app.command("tap reg_bt");
		assertEquals("两次输入的密码不一致", toast());
		fill("13900000001", smsCode(), "654321");
		assertTrue(app.top() instanceof MyInfoActivity);
		assertTrue(server.last.get("/heika/open/user/register").secure);
		assertEquals("13900000001", Session.getInstance().getUserInfo().phone);
	}

	@Test
	public void forgotPasswordResetsIt() throws Exception {
		toLogin();
		app.command("tap login_resetPwd");
		app.command("type reg_tel_edit 13800138000");
		app.command("tap reg_getCode_bt");
		app.command("wait");
		// The latest log entry names resetLoginPwd, showing the code was sent for a reset rather
		// than a registration.
		assertTrue(server.log().get(server.log().size() - 1).contains("resetLoginPwd"));
		fill("13800138000", smsCode(), "abcdef");
		assertTrue(app.top() instanceof LoginActivity);
		app.command("type login_tel_edit 13800138000");
		app.command("type login_pwd_edit 123456");
		app.command("tap login_lg_bt");
		app.command("wait");
		assertEquals("密码错误", toast());
		app.command("type login_pwd_edit abcdef");
		app.command("tap login_lg_bt");
		app.command("wait");
		assertTrue(app.top() instanceof ChatActivity);
		// Puts the shared account's password back to 123456 so later tests can still log in with
		// it.
		server.users.get("1001").put("password", "123456");
	}

	@Test
	public void profileChangesAreSavedAndShown() throws Exception {
		register("13900000002");
		app.command("tap myinfo_nickName_lay");
		app.command("type update_info 小黑");
		app.command("tap llRight");
		app.command("wait");
		app.command("tap myinfo_sex_lay");
		app.command("tap sex_nv");
		app.command("tap llRight");
		app.command("wait");
		File picture = File.createTempFile("photo", ".png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
		app.command("tap myinfo_head_lay");
		app.command("tap tv_choice");
		app.command("photo " + picture.getAbsolutePath());
		app.command("wait");
		String photo = Session.getInstance().getUserInfo().photo;
		// The photo path is the failure message, so a wrong upload path shows up in the test
		// report.
		assertTrue(photo, photo.startsWith("/heika/upload/photo/"));
		assertEquals("小黑", text("myinfo_nick_name"));
		assertEquals("女", text("myinfo_sex"));

		// From the profile, llRight leads to the label grid; picking item 1 and confirming ends on
		// the chat screen with that label first in MineFragment.labList.
		app.command("tap llRight");
		app.command("wait");
		app.command("item myLabel_gv 1");
		app.command("tap llRight");
		app.command("wait");
		assertTrue(app.top() instanceof ChatActivity);
		assertEquals("亲子游", MineFragment.labList.get(0).lablaName);

		// Stopping the app and clearing the static labList makes the new MyInfoActivity reload
		// labels, and waitFor polls until that load refills the list.
		app.stop();
		MineFragment.labList.clear();
		final MyInfoActivity again = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !MineFragment.labList.isEmpty();
			}
		});
		assertEquals("小黑", ((TextView) again.findViewById(R.id.myinfo_nick_name)).getText().toString());
		assertEquals("女", ((TextView) again.findViewById(R.id.myinfo_sex)).getText().toString());
		LinearLayout labels = (LinearLayout) again.findViewById(R.id.myInfoLabel_gv);
		assertEquals("亲子游", ((TextView) labels.getChildAt(0).findViewById(R.id.item_mine_mylabel_t)).getText().toString());
		// a picture answered to a screen made anew while the camera was open
		shadowOf(again).callOnActivityResult(PhotoUtils.REQUEST_TAKE_PHOTO, Activity.RESULT_OK, null);
	}

	@Test
	public void labelChoiceIsAtMostSix() throws Exception {
		register("13900000003");
		app.command("tap llRight");
		app.command("wait");
		for (int i = 0; i < 7; i++) {
			app.command("item myLabel_gv " + i);
		}
		assertEquals("您对多可选6个标签", toast());
		GridView grid = (GridView) app.find("myLabel_gv");
		// Counts items whose isChoose flag is set across the whole adapter.
		int chosen = 0;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			chosen += ((com.elralio.framework.beans.LabelResult.Label) grid.getAdapter().getItem(i)).isChoose ? 1 : 0;
		}
		assertEquals(6, chosen);
	}

	@Test
	public void phoneNumberAndPasswordRules() throws Exception {
		// isMobileNum accepts an 11-digit number and rejects one starting with 12, one with 10
		// digits and one ending in a letter.
		assertTrue(ParamUtil.isMobileNum("13800138000"));
		assertFalse(ParamUtil.isMobileNum("12800138000"));
		assertFalse(ParamUtil.isMobileNum("1380013800"));
		assertFalse(ParamUtil.isMobileNum("1380013800a"));
		assertTrue(ParamUtil.isPhone("010-12345678"));
		assertFalse(ParamUtil.isPhone("12345"));
		toLogin();
		app.command("type login_tel_edit 13800138000");
		// A 17-character password must be refused with the more-than-16 toast.
		app.command("type login_pwd_edit 12345678901234567");
		app.command("tap login_lg_bt");
		assertEquals("密码不能大于16位", toast());
	}
}
