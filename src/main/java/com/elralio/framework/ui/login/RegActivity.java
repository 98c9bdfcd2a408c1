/*
 * Serves both registration and password reset on one screen. A boolean extra, set only by the
 * static launchers, picks the title, the button text, and whether the invite-code row is shown.
 * Each click reads all input fields, validates them, and posts to the send-code, register or reset
 * endpoint, each with the token stored under "taken" in preferences. Responses arrive in callback
 * methods matched by URL. On code 9001 a failing callback requests a fresh token, which getTaken
 * writes back under the same key so the next manual attempt uses it.
 */
package com.elralio.framework.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.elralio.framework.beans.TakenResult;
import com.elralio.framework.beans.UserInfo;
import com.elralio.framework.beans.UserInfoResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.ui.mine.MyInfoActivity;
import com.elralio.framework.utils.ParamUtil;
import com.elralio.framework.utils.UIUtil;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

public class RegActivity extends BaseActivity {
	private EditText reg_tel_edit, reg_code_edit, reg_pwd_edit, et_yaoqingma, reg_rePwd_edit;
	private Button reg_getCode_bt;
	/**
	 * Set once in onActivityCreate from the "isforget" extra. It decides the SMS bizcode, which
	 * endpoint the submit posts to, and whether an invite code is sent.
	 */
	private boolean isForget = false;
	public static void reg(Context context) {
		Intent intent = new Intent(context, RegActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Adds the "isforget" extra that onActivityCreate reads. reg omits it, so the default of false
	 * selects registration mode.
	 */
	public static void forgetPass(Context context) {
		Intent intent = new Intent(context, RegActivity.class);
		intent.putExtra("isforget", true);
		context.startActivity(intent);
	}

	/**
	 * Refreshed from the edit texts at the start of every click, so these hold the trimmed values
	 * from the latest click, not live input.
	 */
	private String tel = "", code = "", pwd = "", rePwd = "";

	@Override
	public void onTitleRightClick() {

	}

	@Override
	protected int getLayoutID() {

		return R.layout.activity_regist;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().setTitleBackgroundRes(R.color.transparent);
		// Must be read before the title and button label are set, since both branches below depend
		// on it.
		isForget = getIntent().getBooleanExtra("isforget", false);
		if (isForget) {
			getTitleBar().setCenterShow("找回密码");
			UIUtil.setTextView(this, R.id.reg_bt,"找回");
			// Hiding the invite row in reset mode matches the reset request, which sends no
			// inviteCode.
			findViewById(R.id.ll_yaoqing).setVisibility(View.GONE);
			findViewById(R.id.view_yaoqing).setVisibility(View.GONE);
		} else {
			getTitleBar().setCenterShow("注册");
			UIUtil.setTextView(this, R.id.reg_bt,"注册");
		}
		
		initView();
	}

	private void initView() {
		reg_tel_edit = (EditText) findViewById(R.id.reg_tel_edit);
		reg_code_edit = (EditText) findViewById(R.id.reg_code_edit);
		reg_pwd_edit = (EditText) findViewById(R.id.reg_pwd_edit);
		reg_rePwd_edit = (EditText) findViewById(R.id.reg_rePwd_edit);
		et_yaoqingma = (EditText) findViewById(R.id.et_yaoqingma);
		reg_getCode_bt = (Button) findViewById(R.id.reg_getCode_bt);
		setViewClick(R.id.reg_getCode_bt);
		setViewClick(R.id.reg_bt);
		ToggleButton tb_password_type = (ToggleButton) findViewById(R.id.tb_password_type);
		tb_password_type.setOnCheckedChangeListener(passTypeListener);
		// Clears phone, code and password only; the confirm-password and invite fields keep their
		// text.
		findViewById(R.id.iv_clear).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reg_pwd_edit.setText("");reg_tel_edit.setText(""); reg_code_edit.setText("");
				
			}
		});
		
	}

	/**
	 * Only attached to tb_password_type, so tmpEt always ends up as the password field and the
	 * confirm field's masking never changes.
	 */
	CompoundButton.OnCheckedChangeListener passTypeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			EditText tmpEt = reg_pwd_edit;
			switch (buttonView.getId()) {
			case R.id.tb_password_type:
				tmpEt = reg_pwd_edit;
				break;
			}
			if (isChecked) {
				// Checked shows the password as plain text; unchecked restores masked input in the
				// text class.
				tmpEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				tmpEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
						| InputType.TYPE_CLASS_TEXT);
			}
			// Changing the input type moves the cursor, so it is placed back at the end of the
			// current text.
			tmpEt.setSelection(tmpEt.getText().toString().length());
		}
	};

	@Override
	public void onApiCompleted() {

	}

	@Override
	public void onClick(View v) {
		// All fields are read whichever button was pressed, so the checks below always see current
		// values.
		tel = reg_tel_edit.getText().toString().trim();
		code = reg_code_edit.getText().toString().trim();
		pwd = reg_pwd_edit.getText().toString().trim();
		rePwd = reg_rePwd_edit.getText().toString().trim();
		switch (v.getId()) {
		case R.id.reg_getCode_bt:
			if (TextUtils.isEmpty(tel)) {
				showToast("请输入手机号");
				return;
			}

			if (!ParamUtil.isMobileNum(tel)) {
				showToast("请输入正确的手机号");
				return;
			}
			// The timer starts before the request is sent, so the button stays locked for 60000 ms
			// even if sending fails, ticking every 1000 ms.
			SmsCountDown mc = new SmsCountDown(60000, 1000);
			mc.start();
			APIParams params = new APIParams();
			params.put("loginName", tel);
			params.put("token",PreferencesManager.getInstance("taken").get("taken"));
			// Tells the server which flow the SMS code is for, matching the submit endpoint chosen
			// later.
			params.put("bizcode", isForget ? "resetLoginPwd" : "register");
			APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/open/sms/sendCode", params, this);
			break;
		case R.id.reg_bt:
			if (TextUtils.isEmpty(tel)) {
				showToast("请输入手机号");
				return;
			}

			if (!ParamUtil.isMobileNum(tel)) {
				showToast("请输入正确的手机号");
				return;
			}

			if (TextUtils.isEmpty(code)) {
				showToast("请输入验证码");
				return;
			}

			if (TextUtils.isEmpty(pwd)) {
				showToast("请输入密码");
				return;
			}
			// Checks run in order: phone present, phone format, code, password present, length 6
			// to 16 inclusive, then match. The first failure toasts and returns. For example, a
			// 5-character password stops here even if the confirmation differs.
			if (pwd.length()<6) {
				showToast("密码不能低于6位");
				return;
			}
			if (pwd.length()>16) {
				showToast("密码不能大于16位");
				return;
			}
			if (!pwd.equals(rePwd)) {
				showToast("两次输入的密码不一致");
				return;
			}
			
			APIParams p = new APIParams();
			p.put("loginName", tel);
			p.put("smscode", code);
			p.put("token",PreferencesManager.getInstance("taken").get("taken"));
			if (isForget) {
				p.put("newPwd", pwd);
				APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/open/user/resetLoginPwd", p, this);
			} else {
				// The invite code is sent untrimmed and unvalidated, so it may be empty.
				p.put("inviteCode", et_yaoqingma.getText().toString());
				p.put("password", pwd);
				APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/open/user/register", p, this);
			}

			break;
		}
		
		

	}

	/**
	 * Disables the code button on every tick and re-enables it only in onFinish, so repeated taps
	 * cannot start overlapping sends.
	 */
	class SmsCountDown extends CountDownTimer {

		public SmsCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {
			reg_getCode_bt.setText("重新获取验证码");
			reg_getCode_bt.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			reg_getCode_bt.setClickable(false);
			// Integer division truncates, so 59980 ms remaining shows 59.
			reg_getCode_bt.setText("重新发送(" + (millisUntilFinished / 1000) + ")");

		}

	}

	/**
	 * On success, saves the returned user in Session and opens MyInfoActivity with flags that
	 * clear the task, so back cannot return here. The extras mark the arrival as coming from
	 * registration and needing profile info.
	 */
	@APICallback(bean = UserInfoResult.class, url = "https://203.0.113.10:8070/heika/open/user/register")
	public void onReg(APIResponse r, boolean isuccess) {
		if (isuccess) {
			showToast("注册成功");
			UserInfoResult user = r.getData();
			UserInfo userInfo = user.getData();
			Session.getInstance().saveUser(userInfo);
			Intent intent = new Intent(RegActivity.this, MyInfoActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("fromreg", true);
			intent.putExtra("fillinfo", true);
			startActivity(intent);
			finish();

		} else {

			// The failed registration is not resent once the new token arrives; the user must tap
			// the button again.
			if (r.getCode() == 9001) {
				// token expired: fetch a new one
				showToast("注册失败");
				APIParams params = new APIParams();
		  		showProgressDialog();
		  		APIManager.getInstance().doGet("https://203.0.113.10:8070/heika/open/getToken", params, this);
			} else {
				// An empty server message falls back to a timeout prompt; otherwise the server's
				// own text is shown.
				if (TextUtils.isEmpty(r.getMessage())) {
					showToast("连接服务器超时，请重新注册");
				} else {
					showToast(r.getMessage());
				}
			}

		}
	}

	/**
	 * Mirrors onReg, but on success it only stores the returned user and closes, returning to the
	 * previous screen.
	 */
	@APICallback(bean = UserInfoResult.class, url = "https://203.0.113.10:8070/heika/open/user/resetLoginPwd")
	public void onFindPwd(APIResponse r, boolean issuccess) {

		if (issuccess) {
			showToast("找回密码成功");
			UserInfoResult user = r.getData();
			UserInfo userInfo = user.getData();
			Session.getInstance().saveUser(userInfo);
			finish();

		} else {
			if (r.getCode() == 9001) {
				showToast("找回密码失败");
				APIParams params = new APIParams();
		  		showProgressDialog();
		  		APIManager.getInstance().doGet("https://203.0.113.10:8070/heika/open/getToken", params, this);
			} else {
				if (TextUtils.isEmpty(r.getMessage())) {
					showToast("连接服务器超时，请重新获取");
				} else {
					showToast(r.getMessage());
				}
			}

		}

	}

	/**
	 * On success the server's message is shown as is. The failure handling follows the same 9001
	 * and empty-message rules as the other callbacks.
	 */
	@APICallback(bean = KsfcBaseResult.class, url = "https://203.0.113.10:8070/heika/open/sms/sendCode")
	public void onSms(APIResponse resp, boolean issuccess) {
		if (!issuccess) {
			if (resp.getCode() == 9001) {
				showToast("验证码获取失败，请重新获取");
				APIParams params = new APIParams();
		  		showProgressDialog();
		  		APIManager.getInstance().doGet("https://203.0.113.10:8070/heika/open/getToken", params, this);
			} else {
				if (TextUtils.isEmpty(resp.getMessage())) {
					showToast("连接服务器超时，请重新获取");
				} else {
					showToast(resp.getMessage());
				}
			}
		} else {
			showToast(resp.getMessage());
		}

	}

	/**
	 * Takes no success flag and reads tr.datas.token directly. It overwrites the value under
	 * "taken", which all three request builders read on their next call.
	 */
	@APICallback(bean = TakenResult.class, url = "https://203.0.113.10:8070/heika/open/getToken")
	public void getTaken(APIResponse response) {
		TakenResult tr = response.getData();
		String taken = tr.datas.token;
		PreferencesManager.getInstance("taken").put("taken", taken);
	}
}
