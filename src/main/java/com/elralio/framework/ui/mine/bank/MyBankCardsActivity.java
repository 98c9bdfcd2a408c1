package com.elralio.framework.ui.mine.bank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

/**
 * 我的银行卡
 */
public class MyBankCardsActivity extends BaseActivity {

	public static void manageCard(Context context) {
		open(context, false);
	}

	public static void choiceCard(Context context) {
		open(context, true);
	}

	private static void open(Context context, boolean choice) {
		Intent intent = new Intent(context, MyBankCardsActivity.class);
		intent.putExtra("choice", choice);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_my_bank_cards;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow("我的银行卡");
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
