package com.elralio.framework.ui.mine.bank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

/**
 * 选择银行
 */
public class ChoiceBankActivity extends BaseActivity {

	public static void choiceBank(Context context) {
		context.startActivity(new Intent(context, ChoiceBankActivity.class));
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_choice_bank;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow("选择银行");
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
