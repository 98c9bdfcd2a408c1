/*
 * Lets the signed-in user edit one profile field, chosen by the "from" extra: 0 edits the phone
 * number and any other value edits the nickname. The field is prefilled from the session user and
 * checked when the title bar's right button is tapped, then modifyInfo sends it as a POST. The
 * response reaches onModifyInfo through the APICallback annotation bound to the same URL. On
 * success the returned user replaces the session user and is posted on the "user_modify_success"
 * EventBus tag before the screen closes; a 9001 code instead requests a new token, which getTaken
 * stores for the next attempt.
 */
package com.elralio.framework.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elralio.framework.beans.TakenResult;
import com.elralio.framework.beans.UserInfo;
import com.elralio.framework.beans.UserInfoResult;
import com.elralio.framework.common.App;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.utils.ParamUtil;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import org.simple.eventbus.EventBus;

public class UpdateUserInfoActivity extends BaseActivity {

	private EditText update_info;
	/**
	 * Edit mode: 0 means phone and any other value means nickname; stays 0 when the extra is
	 * missing.
	 */
	private int from =0;

	/**
	 * Pass from as 0 to edit the phone number, or any other value to edit the nickname.
	 */
	public static void updateInfo(Context mContext,int from){
		Intent intent = new Intent(mContext, UpdateUserInfoActivity.class);
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
		// context such as the application.
		if (!(mContext instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("from", from);
		mContext.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_update_info;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_TEXT);
		update_info = (EditText)findViewById(R.id.update_info);
		from = getIntent().getIntExtra("from",0);
		// The session user may be null, in which case the field starts empty.
		UserInfo me = Session.getInstance().getUserInfo();
		if (from == 0){
			getTitleBar().setCenterShow("手机号修改");
			update_info.setText(me != null && !TextUtils.isEmpty(me.phone)?me.phone:"");
		}else{
			getTitleBar().setCenterShow("昵称");
			update_info.setText(me != null && !TextUtils.isEmpty(me.nickName)?me.nickName:"");
		}
		getTitleBar().setRightShow("确定");
	}

	@Override
	public void onTitleRightClick() {
		// Trimmed, so input made only of spaces counts as empty.
		String str = update_info.getText().toString().trim();
		if (from == 0){
			if (TextUtils.isEmpty(str)){
				showToast("请输入手机号");
				return;
			}
			if (ParamUtil.isMobileNum(str)){
				// Only the phone argument is filled; the empty strings make modifyInfo leave every
				// other field out of the request.
				modifyInfo(this,"",str,"","","","","");
			}else{
				showToast("您输入的手机号格式不正确");
			}
		}else{
			if (TextUtils.isEmpty(str)){
				showToast("请输入昵称");
				return;
			}
			modifyInfo(this,"","","",str,"","","");
		}
	}

	@Override
	public void onApiCompleted() {

	}

	/**
	 * 修改个人信息
	 */
	public void modifyInfo(Context mContext,String birthday,String phone,String sex,String nickName,String age,String email,String photoImg){
		// With no session user, nothing is sent and no progress dialog appears.
		UserInfo me = Session.getInstance().getUserInfo();
		if (me != null){
			APIParams params = new APIParams();
			params.put("userId",me.userId);
			// Each optional field is added only when non-empty, so fields the caller leaves blank
			// are omitted rather than sent as blanks.
			if (!TextUtils.isEmpty(birthday))
				params.put("birthday",birthday);
			if (!TextUtils.isEmpty(phone))
				params.put("phone",phone);
			if (!TextUtils.isEmpty(sex))
				params.put("sex",sex);
			if (!TextUtils.isEmpty(nickName))
				params.put("nickName",nickName);
			if (!TextUtils.isEmpty(age))
				params.put("age",age);
			if (!TextUtils.isEmpty(email))
				params.put("email",email);
			// photoImg is sent as a file part, not as a text value.
			if (!TextUtils.isEmpty(photoImg))
				params.putFile("photoImg", photoImg);
			// The token comes from the "taken" preferences store, which getTaken writes.
			params.put("token", PreferencesManager.getInstance("taken").get("taken"));
			showProgressDialog();
			APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/user/updateUserInfo",params,mContext);
		}
	}
	@APICallback(bean = UserInfoResult.class, url = "https://203.0.113.10:8070/heika/notOpen/user/updateUserInfo")
	public void onModifyInfo(APIResponse resp,boolean issuccess){
		if (issuccess){
			showToast("修改信息成功");
			UserInfoResult ur = resp.getData();
			UserInfo data = ur.getData();
			Session.getInstance().saveUser(data);
			EventBus.getDefault().post(data,"user_modify_success");
			finish();
		}else{
			// 9001 fetches a new token, but the update itself is not resent here; the user has to
			// confirm again.
			if (resp.getCode() == 9001) {
				showToast("您的信息修改失败");
				APIParams params = new APIParams();
				showProgressDialog();
				APIManager.getInstance().doGet("https://203.0.113.10:8070/heika/open/getToken",params,this);
			}else if (resp.getCode() == 4008) {
				showToast("您登陆已失效，重新登陆");
				App.getApp().onReLogin();
			}else{
				// A fallback message is used when the server gives none.
				if (TextUtils.isEmpty(resp.getMessage())){
					showToast("连接服务器超时，请重新提交");
				}else{
					showToast(resp.getMessage());
				}
			}
		}
	}

	/**
	 * 保存获取到的Taken
	 */
	@APICallback(bean = TakenResult.class, url = "https://203.0.113.10:8070/heika/open/getToken")
	public void getTaken(APIResponse response) {
		// Saving the token here lets later modifyInfo calls send it.
		TakenResult tr =  response.getData();
		String taken = tr.datas.token;
		PreferencesManager.getInstance("taken").put("taken", taken);
	}
}
