/*
 * Sets the layout and a back-style title for the new-address screen. initView and onClick are
 * empty, so the screen only displays its layout.
 */
package com.elralio.framework.ui.mine;

import android.os.Bundle;
import android.view.View;

import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

public class AddNewAddrActivity extends BaseActivity {
	@Override
	public void onTitleRightClick() {
		
	}

	@Override
	protected int getLayoutID() {
		
		return R.layout.activity_add_new_addr;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow("新增地址");
		initView();
	}
	
	private void initView(){
		
	}

	@Override
	public void onApiCompleted() {
		
	}

	@Override
	public void onClick(View v) {
		
		
	}

}
