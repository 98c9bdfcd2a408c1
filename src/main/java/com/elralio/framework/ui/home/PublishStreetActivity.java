package com.elralio.framework.ui.home;

import android.os.Bundle;
import android.view.View;

import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

/**
 * 发布
 */
public class PublishStreetActivity extends BaseActivity {

	@Override
	protected int getLayoutID() {
		return R.layout.activity_publish_street;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow("发布");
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
