/*
 * Shows the current user's invite code and shares a download link built from it. The code comes
 * from the session user when present; otherwise it is requested with the token and user id. The
 * callback then shows the code and writes it into the session user, so a later share tap finds it.
 */
package com.elralio.framework.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.ShareUtil;

import com.elralio.framework.beans.InviteCodeResult;
import com.elralio.framework.beans.UserInfo;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

public class InviteActivity extends BaseActivity {
	private TextView tv_code;
	@Override
	public void onTitleRightClick() {
		
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_invite;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow("邀请好友");
		setViewClick(R.id.ll_share);
		tv_code = (TextView) findViewById(R.id.tv_code);
		getInviteCode();
	}
	
	protected void getInviteCode() {
		UserInfo me = Session.getInstance().getUserInfo();
		// A cached code avoids the network request entirely.
		if (me != null && !TextUtils.isEmpty(me.getUserInviteCode())) {
			tv_code.setText(me.getUserInviteCode());
		} else {
			APIParams params = new APIParams();
			params.put("token", getToken());
			params.put("userId", Session.getInstance().getUserId());
			APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/userBlackCard/getInviteCode", params, this);
		}
		
	}

	@Override
	public void onApiCompleted() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_share:
		    UserInfo me = Session.getInstance().getUserInfo();
			// Without a session code the tap does nothing: no toast and no request. Otherwise the
			// share call gets a title, a body text, an image URL and a download link carrying the
			// invite code as a query parameter.
			if (me != null && !TextUtils.isEmpty(me.getUserInviteCode())) {
				tv_code.setText(me.getUserInviteCode());
				ShareUtil.share(this,"我是云程黑卡代言人，我需要你的支持！" , "真人管家一对一全程陪护，预订机票、挑选酒店、接送服务、签证办理、景点门票、应急事件、安全保险...", "https://203.0.113.10:8070/heika/static/logo2.png", "https://203.0.113.10:8070/heika/app/download?inviteCode="+me.getUserInviteCode(), null);
			}
			break;

		default:
			break;
		}
	}
	@APICallback(bean = InviteCodeResult.class, url = "https://203.0.113.10:8070/heika/notOpen/userBlackCard/getInviteCode")
	public void onGetInviteCode(APIResponse resp) {
		InviteCodeResult res = resp.getData();
		// An empty code from the server leaves both the text view and the session unchanged.
		if (!TextUtils.isEmpty(res.getDatas().getUserInviteCode())) {
			tv_code.setText(res.getDatas().getUserInviteCode());
			UserInfo me = Session.getInstance().getUserInfo();
			// With no session user, the code is displayed but not stored, so the share button
			// still does nothing.
			if (me != null) {
				me.setUserInviteCode(res.getDatas().getUserInviteCode());
				Session.getInstance().saveUser(me);
			}
		}
		
	}
}
