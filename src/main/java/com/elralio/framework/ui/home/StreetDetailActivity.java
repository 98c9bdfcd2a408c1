package com.elralio.framework.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elralio.framework.beans.StreetListResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

/**
 * 详情
 */
public class StreetDetailActivity extends BaseActivity {

	public static void openDetail(Context context, StreetListResult.Street street) {
		open(context, street, false);
	}

	public static void openComment(Context context, StreetListResult.Street street) {
		open(context, street, true);
	}

	private static void open(Context context, StreetListResult.Street street, boolean comment) {
		Intent intent = new Intent(context, StreetDetailActivity.class);
		intent.putExtra("street", street);
		intent.putExtra("comment", comment);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_street_detail;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow("详情");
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
