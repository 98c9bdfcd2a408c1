/*
 * Account-management menu with no network work. initView registers five rows as click targets, and
 * onClick maps each row id to a screen. The bank-card row goes through
 * MyBankCardsActivity.manageCard; the others start an activity by class through the base-class
 * helper.
 */
package com.elralio.framework.ui.mine;

import android.os.Bundle;
import android.view.View;

import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.ui.mine.bank.MyBankCardsActivity;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

public class AcountActivity extends BaseActivity {
	@Override
	public void onTitleRightClick() {
		
	}

	@Override
	protected int getLayoutID() {
		
		return R.layout.activity_account;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow("账户管理");
		initView();
	}
	
	/**
	 * Each id registered here needs a matching case in onClick; otherwise the tap falls into the
	 * default branch and does nothing.
	 */
	private void initView(){
		setViewClick(R.id.account_bank_card);
		setViewClick(R.id.account_pay_pwd);
		setViewClick(R.id.account_tixian);
		setViewClick(R.id.account_yue_detail);
		setViewClick(R.id.account_tixian_detail);
	}

	@Override
	public void onApiCompleted() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_bank_card://银行卡
			MyBankCardsActivity.manageCard(this);
			break;
		case R.id.account_pay_pwd://支付密码
			startActivity(PayPwdActivity.class);
			break;
		case R.id.account_tixian://提现申请
			startActivity(TixianActivity.class);
			 break;
		case R.id.account_yue_detail://余额详情
			startActivity(YueDetailActivity.class);
				 break;
		case R.id.account_tixian_detail://提现详情
			startActivity(TiXianDetailActivity.class);
			break;
		default:
			break;
		}
		
	}
}
