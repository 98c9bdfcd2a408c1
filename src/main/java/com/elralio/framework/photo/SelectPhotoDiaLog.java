/*
 * A dialog offering take-photo, choose-photo and cancel, each of which hands off to PhotoUtils.
 * The context must be an Activity, since init and onClick cast it. The host activity has to
 * forward onActivityResult here and set a result listener for the picture to come back.
 */
package com.elralio.framework.photo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elralio.framework.lib.widget.wheel.WheelView;
import com.elralio.travelvip.R;

public class SelectPhotoDiaLog extends Dialog implements View.OnClickListener {

	private TextView songda_shijian_select_cancle;
	private TextView songda_shijian_select_ok;
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;

	private PhotoUtils photoUtils;

	private Context mContext;
	
	/**
	 * When left null, each click falls back to a fresh PhotoParams with the default values. When
	 * set, the same instance and its file Uris are reused for every take or choose.
	 */
	PhotoParams mParam;

	public SelectPhotoDiaLog(Context context) {
		super(context, R.style.DialogStyle_black);
		this.mContext = context;
		init();
	}

	public SelectPhotoDiaLog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		init();
	}

	protected SelectPhotoDiaLog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
		init();
	}

	private void init() {
		View root = View.inflate(mContext, R.layout.dialog_choice_pic, null);
		TextView tv_take = (TextView)root.findViewById(R.id.tv_take);
		TextView tv_choice = (TextView)root.findViewById(R.id.tv_choice);
		TextView tv_cancel = (TextView)root.findViewById(R.id.tv_cancel);
		// photoUtils exists from construction on, so the listener setter and onActivityResult can
		// be called at any time afterwards.
		photoUtils = new PhotoUtils((Activity)mContext);
		tv_take.setOnClickListener(this);
		tv_choice.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		setContentView(root);
	}
	
	public void setParam(PhotoParams param) {
		mParam = param;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before dispatching, so it closes for all three options,
		// including cancel.
		cancel();
		
		switch (v.getId()) {
		case R.id.tv_take:
			PhotoParams params = new PhotoParams();
			if (mParam != null) {
				params = mParam;
			}
			photoUtils.takePicture((Activity)mContext, params);
			break;
		case R.id.tv_choice:
			PhotoParams param = new PhotoParams();
			if (mParam != null) {
				param = mParam;
			}
				photoUtils.selectPicture((Activity)mContext,param);
			break;
		case R.id.tv_cancel:
			break;
		}
	}

	/**
	 * PhotoUtils only receives the camera or gallery result through this call, so the host
	 * activity's own onActivityResult must pass its arguments on unchanged.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		photoUtils.onActivityResult(requestCode, resultCode, data);
	}
	
	public void setOnPhotoResultListener(PhotoUtils.OnPhotoResultListener onPhotoResultListener) {
		photoUtils.setOnPhotoResultListener(onPhotoResultListener);
	}
}
