/*
 * Lets the user type a complaint of up to 100 characters and post it with their user id and token.
 * A text watcher keeps a live character count. Tapping submit posts the trimmed text, and
 * onTousuSuccess closes the screen on success or toasts the server message otherwise.
 */
package com.elralio.framework.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.elralio.framework.beans.TousuResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.widget.CommentEdittext;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

public class TousuActivity extends BaseActivity{
	private CommentEdittext et;
	private TextView currentSize;
	/**
	 * Adds FLAG_ACTIVITY_NEW_TASK when started from a context that is not an Activity, as Android
	 * requires.
	 */
	public static void open(Context context){
		Intent intent = new Intent(context,TousuActivity.class);
		if (!(context instanceof  Activity)){
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	@Override
	public void onTitleRightClick() {
		
	}

	/**
	 * fankui_submit is the only view this class registers for clicks, so every click here is
	 * treated as submit.
	 */
	@Override
	public void onClick(View v) {
		String str = et.getText().toString().trim();
		// Text that is blank after trimming is refused, and no request is sent.
		if(str.length()==0){
			showToast("请输入您的意见");
		}else{
			// token
			// userId
			// context
			APIParams params = new APIParams();
			params.put("token", getToken());
			params.put("userId", Session.getInstance().getUserId());
			params.put("context", str);
			APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/complaint/complaint", params, this);
			showProgressDialog();
		}
	}
	@APICallback(bean=TousuResult.class,url="https://203.0.113.10:8070/heika/notOpen/complaint/complaint")
	public void onTousuSuccess(APIResponse resp){
		// The screen closes only when resp.isSuccess() holds; otherwise it stays open with the
		// server's message.
		if(resp.isSuccess()){
			showToast("投诉成功，我们会认真听取您的意见");
			finish();
		}else{
			showToast(resp.getMessage());
		}
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_tousu;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow("会员投诉");
		initView();
		et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Both branches update the counter; only a length of exactly 100 also shows the
				// limit toast.
				if(s.toString().length()==100){
					showToast("亲，最多输入100个字~");
					currentSize.setText(s.toString().length()+"");
				}else{
					currentSize.setText(s.toString().length()+"");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	private void initView() {
		et = (CommentEdittext) findViewById(R.id.fankui_et);
		currentSize = (TextView) findViewById(R.id.fankui_num);
		setViewClick(R.id.fankui_submit);
	}

	@Override
	public void onApiCompleted() {
		
	}



}
