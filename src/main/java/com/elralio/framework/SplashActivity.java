/*
 * Launch screen that, after a 2 second delay, routes either to the first-run guide or to an
 * automatic chat login. onActivityCreate reads and immediately clears the "isFirst" flag, then
 * posts message 2 (guide) or 1 (login path) to the handler. It also requests a token if none is
 * stored, and the response comes back in getTaken through its @APICallback annotation. In the
 * login path, a session user with a stored chat password is logged into the chat service and sent
 * to ChatActivity on success, and every other outcome opens the login screen.
 */
package com.elralio.framework;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.elralio.framework.beans.TakenResult;
import com.elralio.framework.beans.UserInfo;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.KsfcFramework;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.ui.login.LoginActivity;
import com.elralio.travelvip.R;

public class SplashActivity extends BaseActivity {
	
	@Override
	protected int getLayoutID() {
		return R.layout.activity_welcome;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		PreferencesManager pfm = KsfcFramework
				.getPreferencesManager("config");
		// Defaults to true so a fresh install sees the guide; writing false right away means only
		// the first launch does.
		boolean isFirst = pfm.get("isFirst", true);
		pfm.put("isFirst", false);
		if (isFirst) {
			handler.sendEmptyMessageDelayed(2, 2000);
		} else {
			handler.sendEmptyMessageDelayed(1, 2000);
		}
		// Requested only when no token is stored; getTaken saves it under this same key, so later
		// launches skip the request.
		if (TextUtils.isEmpty(PreferencesManager.getInstance("taken").get("taken"))) {
			APIParams params = new APIParams();
			showProgressDialog();
			APIManager.getInstance().doGet("https://203.0.113.10:8070/app/open/getToken",params,this);
		}
	}


	@Override
	public void onApiCompleted() {
		
	}

	@Override
	public void onClick(View v) {
		
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				UserInfo me = Session.getInstance().getUserInfo();
				if (me != null) {
					String pass = "";
					 try {
					 pass =
					 PreferencesManager.getInstance("personInfo").get("HX_PWD");
					 } catch (Exception e) {
					 e.printStackTrace();
					 }
					// Without a stored password, chat login is skipped and handling of this
					// message ends here.
					if (TextUtils.isEmpty(pass)) {
						LoginActivity.login(SplashActivity.this);
						finish();
						break;
					}
					// The splash screen stays open until the chat login answers, since finish is
					// called in both callbacks.
					EMChatManager.getInstance().login(me.userId, pass, new EMCallBack() {
						
						@Override
						public void onSuccess() {
							Log.e("onSuccess", "OK");
							Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
							intent.putExtra("toChatUsername", "support001");
							intent.putExtra("chatType", 1);
							startActivity(intent);
							finish();
						}
						
						@Override
						public void onProgress(int arg0, String arg1) {
						}
						
						@Override
						public void onError(int arg0, String arg1) {
							Log.e("onError", arg1);
							LoginActivity.login(SplashActivity.this);
							finish();
						}

					});
				} else {
					LoginActivity.login(SplashActivity.this);
					finish();
				}
				break;
			case 2:
				startActivity(GuideActivity.class);
				finish();
				break;

			}
		}
	};

	@Override
	protected void onDestroy() {
		// Drops any pending routing message if the screen is destroyed during the 2 second wait,
		// so no guide or login screen is started afterwards.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Receives the response to the token request made in onActivityCreate, with the body parsed as
	 * TakenResult.
	 */
	@APICallback(bean=TakenResult.class, url="https://203.0.113.10:8070/app/open/getToken")
	public void getTaken(APIResponse response) {
		TakenResult tr = response.getData();
		String taken = tr.datas.token;
		PreferencesManager.getInstance("taken").put("taken", taken);
	}
	@Override
	public void onTitleLeftClick() {
		
	}

	@Override
	public void onTitleRightClick() {
		
	}
}
