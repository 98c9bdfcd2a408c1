/*
 * Shows the phone-and-password sign-in screen, checks the input and posts it with the push
 * registration ID and the stored token. On success it saves the user to the session, remembers or
 * clears the credentials, signs in to the chat SDK with an MD5 of the password and opens a single
 * chat. onResume fills both fields from the "personInfo" preferences, so remembered values appear
 * each time the screen returns. A 9001 failure code fetches a new token; that callback stores it
 * under "taken" and calls login() again with the fields' current text.
 */
package com.elralio.framework.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.elralio.framework.APPManager;
import com.elralio.framework.beans.TakenResult;
import com.elralio.framework.beans.UserInfo;
import com.elralio.framework.beans.UserInfoResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.core.util.MD5;
import com.elralio.framework.utils.ParamUtil;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import org.simple.eventbus.EventBus;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity {

	private EditText login_tel_edit;  // 用户名
	private EditText login_pwd_edit;// 密码编辑框
	private TextView login_resetPwd;  // 忘记密码
	private CheckBox login_rememberPwd; // 记住密码
	private Intent sourceIntent; // 上一个意图
	/**
	 * Read from the "tag" extra, defaulting to 0; only the value 1 has an effect, in
	 * onTitleLeftClick.
	 */
	private int tag = 0; // 标志位
	/**
	 * Mirrors the remember checkbox through listener, though the success callback re-reads the
	 * checkbox before using it.
	 */
	private boolean isChecked = false; // 是否记住密码
	/**
	 * tel and pwd hold the trimmed values from the last login() call; the success callback stores
	 * these, not the fields' current text.
	 */
	private String tel = ""; // 电话
	private String pwd = ""; // 密码

	/* (non-Javadoc)
	 * 开启一个普通页面
	 */
	public static void login(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		// A context that is not an Activity has no task to start the screen in, so NEW_TASK is
		// added; each launcher repeats this check.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	public static void login(Context context,int tag) {
		Intent intent = new Intent(context, LoginActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("tag",tag);
		context.startActivity(intent);
	}

	/* (non-Javadoc)
	 * 开启一个意图
	 */
	public static void reLogin(Context context, Intent sourceIntent) {
		Intent intent = new Intent(context, LoginActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// Passed as a Parcelable extra and read back into sourceIntent in onActivityCreate.
		intent.putExtra("sourceIntent", sourceIntent);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_login;
	}

	/* (non-Javadoc)
	 * 初始化
	 */
	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		// 初始化
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().hide();
		// 获取意图
		sourceIntent = getIntent().getParcelableExtra("sourceIntent");
		// Launches through login(Context) or reLogin carry no "tag" extra, leaving tag at 0.
		tag = getIntent().getIntExtra("tag", 0);
		getTitleBar().setCenterShow("登录");

		// 初始化控件
		initView();
	}
	/**
	 * 初始化控件
	 *
	 */
	private void initView() {

		// 登陆界面的输入框
		login_tel_edit = (EditText) findViewById(R.id.login_tel_edit);
		login_pwd_edit = (EditText) findViewById(R.id.login_pwd_edit);
		// 忘记密码
		login_resetPwd = (TextView) findViewById(R.id.login_resetPwd);
		// 记住密码
		login_rememberPwd = (CheckBox) findViewById(R.id.login_rememberPwd);
		login_resetPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// 几个按键的点击事件
		setViewClick(R.id.login_resetPwd);
		setViewClick(R.id.login_lg_bt);
		setViewClick(R.id.login_reg_bt);
		// All four ids are handled in onClick; tv_reg and login_reg_bt both open registration.
		setViewClick(R.id.tv_reg);
		
		// 记住密码
		login_rememberPwd.setOnCheckedChangeListener(listener);
		
		// 密码是否可视
		ToggleButton tb_password_type = (ToggleButton) findViewById(R.id.tb_password_type);
		tb_password_type.setOnCheckedChangeListener(passTypeListener);
		
		// 清零
		findViewById(R.id.iv_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login_tel_edit.setText("");
				// Clears only the visible fields; remembered values in preferences stay and return
				// on the next onResume.
				login_pwd_edit.setText("");

			}
		});
	}

	/**
	 * 让编辑框的字体可视化
	 */
	CompoundButton.OnCheckedChangeListener passTypeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			EditText tmpEt = login_pwd_edit;
			switch (buttonView.getId()) {
				case R.id.tb_password_type:
					tmpEt = login_pwd_edit;
					break;
			}
			if (isChecked) {
				// The visible case sets only the variation flag, while the hidden case combines
				// the text class with the password variation.
				tmpEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				tmpEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			// Puts the cursor after the last character so typing continues at the end after the
			// type change.
			tmpEt.setSelection(tmpEt.getText().toString().length());
		}
	};
	/**
	 * 对控件设置点击监听状态改变
	 */
	CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// The parameter shadows the field of the same name, so the field is reached through
			// LoginActivity.this.
			LoginActivity.this.isChecked = isChecked;

		}
	};


	/**
	 * 生命周期
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 获取手机号
		tel = PreferencesManager.getInstance("personInfo").get(
				"userName");
		pwd = PreferencesManager.getInstance("personInfo").get(
				"userPwd");
		// Missing or empty stored values become an empty string, so after an unchecked login both
		// fields show blank.
		login_tel_edit.setText(android.text.TextUtils.isEmpty(tel)?"":tel);
		login_pwd_edit.setText(android.text.TextUtils.isEmpty(pwd)?"":pwd);
	}


	/* (non-Javadoc)
	 * 进入相应界面
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_lg_bt:
			login();
			break;
		case R.id.tv_reg:
		case R.id.login_reg_bt:
			RegActivity.reg(this);
			break;
		case R.id.login_resetPwd:
			RegActivity.forgetPass(this);
			break;
		}
	}

	// 校验输入并发送登录请求
	private void login(){

		// The trimmed values are kept in tel and pwd so the success callback can save exactly what
		// was sent.
		tel = login_tel_edit.getText().toString().trim();
		pwd = login_pwd_edit.getText().toString().trim();
		// Checks run in order and only the first failure is shown; e.g. a valid number with a
		// 5-character password stops at the minimum-length message.
		if(TextUtils.isEmpty(tel)){
			showToast("请输入手机号");
		}else if(!ParamUtil.isMobileNum(tel)){
			showToast("您输入的手机号格式不正确");
		}else if(TextUtils.isEmpty(pwd)){
			showToast("请输入密码");
		}else if(pwd.length()<6 ){
			showToast("密码不能低于6位");

		}else if(pwd.length()>16){
			showToast("密码不能大于16位");
		}else{
			
			APIParams params = new APIParams();

			params.put("loginName", tel);
			params.put("password", pwd);
			params.put("pushType", 2);
			// 推送ID
			params.put("pushId", JPushInterface.getRegistrationID(this));
			// 指定token
			params.put("token", PreferencesManager.getInstance("taken").get("taken"));
			showProgressDialog();
			APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/open/user/login", params, this);
		}
	}
	@Override
	public void onApiCompleted() {
	}

	//得到返回结果
	@APICallback(url = "https://203.0.113.10:8070/heika/open/user/login", bean = UserInfoResult.class)
	public void login(APIResponse r,boolean isuccess) {
		if (isuccess){
			UserInfoResult data = r.getData();

			UserInfo userInfo = data.getData();
			Session.getInstance().saveUser(userInfo);

			// Reads the checkbox at response time rather than the listener's copy.
			isChecked = login_rememberPwd.isChecked();
			if (isChecked) {
				PreferencesManager.getInstance("personInfo").put(
						"userName", tel);
				PreferencesManager.getInstance("personInfo").put(
						"userPwd", pwd);
				// HX_PWD holds the lowercase MD5 of the password, the same value passed to the
				// chat login below.
				PreferencesManager.getInstance("personInfo").put(
						"HX_PWD", MD5.encrypt(pwd).toLowerCase());
			} else {
				// Unchecked, all three keys are emptied, so onResume shows blank fields next time.
				PreferencesManager.getInstance("personInfo").put(
						"userName", "");
				PreferencesManager.getInstance("personInfo").put(
						"userPwd", "");
				PreferencesManager.getInstance("personInfo").put(
						"HX_PWD", "");
			}
			
			// 环信登陆

			EMChatManager.getInstance().login(userInfo.userId, MD5.encrypt(pwd).toLowerCase(), new EMCallBack() {//回调
				@Override
				public void onSuccess() {
					// The chat login runs through callbacks whose outcome is only logged.
					Log.e("onSuccess", "onSuccess");
				}

				@Override
				public void onProgress(int progress, String status) {

				}

				@Override
				public void onError(int code, String message) {
					Log.e("onError", message);
				}
			});

			// The chat screen opens without waiting for the chat login callback; NEW_TASK with
			// CLEAR_TASK removes every other activity in the task.
			Intent intent = new Intent(getApplicationContext(),
							ChatActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						// it is single chat
						intent.putExtra("toChatUsername", "support001");
			intent.putExtra("chatType", 1);
						startActivity(intent);
				finish();
		} else {
			// Code 9001 starts a token fetch; getTaken then repeats login() with the fields'
			// current text.
			if (r.getCode() == 9001) {
				// 重新获取token
				APIParams params = new APIParams();
				APIManager.getInstance().doGet("https://203.0.113.10:8070/heika/open/getToken",params, this);
			} else {
				// A failure with no message is reported as a server timeout.
				if (TextUtils.isEmpty(r.getMessage())) {
					showToast("连接服务器超时，请重新登陆");
				} else {
					showToast(r.getMessage());
				}
			}
		}
	}
	//右边按键
	@Override
	public void onTitleRightClick() {

	}
	//捕捉键盘事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back exits the whole app through APPManager instead of returning to a previous screen;
		// returning true consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 退出客户端
			APPManager.getInstance().exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 标题栏左侧回退按钮点击事件
	 */
	public void onTitleLeftClick() {
		super.onTitleLeftClick();
		// Only a launch with tag 1 posts the "main_tabbar_refresh" event before the screen closes.
		if (tag==1){
			EventBus.getDefault().post("","main_tabbar_refresh");
			
		}
		
		finish();
	}

	//得到相应的taken
	@APICallback(url = "https://203.0.113.10:8070/heika/open/getToken", bean = TakenResult.class)
	public void getTaken(APIResponse response) {
		// Unlike the login callback this has no success flag and reads datas.token directly.
		TakenResult tr = response.getData();
		String taken = tr.datas.token;
		// The token must be saved before the retry, because login() reads it back from the "taken"
		// preferences.
		PreferencesManager.getInstance("taken").put("taken", taken);
		// 再次发送请求
		login();
	}
	
}
