/*
 * Shows the activity_more layout with an image-text title mode and a fixed centre title; its
 * click, title-right and API-completion hooks do nothing.
 */
package com.elralio.framework.ui.home;

import android.os.Bundle;
import android.view.View;

import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.widget.TitleBar.TitleMode;
import com.elralio.travelvip.R;

public class MoreActivity  extends BaseActivity{

	@Override
	public void onTitleRightClick() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_more;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow("推荐商品");
	}

	@Override
	public void onApiCompleted() {
	}
}
