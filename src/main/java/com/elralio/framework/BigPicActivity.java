package com.elralio.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elralio.framework.common.BaseActivity;
import com.elralio.travelvip.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览
 */
public class BigPicActivity extends BaseActivity {

	public static void open(Context context, int position, List<String> urls) {
		Intent intent = new Intent(context, BigPicActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("position", position);
		intent.putStringArrayListExtra("urls", new ArrayList<String>(urls));
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_big_pic;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
	}

	@Override
	public void onApiCompleted() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onTitleRightClick() {
	}
}
