/*
 * Collects the bank, card, holder, amount, phone and ID number for a withdrawal, confirms it with
 * a pay password and submits it. The bank arrives from ChoiceBankActivity through a "choice_bank"
 * EventBus event. The other fields are read and trimmed into string fields only when submit is
 * tapped. Once yanzheng passes, PayPassInputActivity opens, and its "paypass" event triggers the
 * post; the reply in onTiXianDone updates the cached balance. The string fields are shared state,
 * so the amount sent and the amount subtracted are both the one captured at the last submit tap.
 */
package com.elralio.framework.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elralio.framework.beans.BankListResult;
import com.elralio.framework.beans.UserInfo;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.ui.mine.bank.ChoiceBankActivity;
import com.elralio.framework.utils.ParamUtil;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class TiXianVipActivity extends BaseActivity{

	private TextView bankName;
	private EditText cardNumber;
	private EditText peopleName;
	private EditText money;
	private EditText phone;
	private EditText cerNum;
	private String cardStr;
	private String peopleStr;
	private String moneyStr;
	private String phoneStr;
	private String cerStr;
	/**
	 * Set only by onBankChoice, so it stays empty until a bank is picked and yanzheng stops at its
	 * first check.
	 */
	private String bankStr;

	@Override
	public void onTitleRightClick() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_tixian_backchoice:
			ChoiceBankActivity.choiceBank(this);
			break;
		case R.id.act_tixian_submit:
			cardStr = cardNumber.getText().toString().trim();
			peopleStr = peopleName.getText().toString().trim();
			moneyStr = money.getText().toString().trim();
			phoneStr = phone.getText().toString().trim();
			cerStr = cerNum.getText().toString().trim();
			yanzheng();
			break;
		default:
			break;
		}

	}

	/**
	 * Checks run in a fixed order and only the first failure is toasted. The phone format is
	 * checked last, after the ID number is found non-empty. Amounts such as "0" or "-5" are
	 * rejected as not greater than zero.
	 */
	private void yanzheng() {
		if (TextUtils.isEmpty(bankStr)) {
			showToast("请选择银行");
		}else if (TextUtils.isEmpty(cardStr)) {
			showToast("请输入卡号");
		} else if (TextUtils.isEmpty(peopleStr)) {
			showToast("请输入持卡人姓名");
		} else if (TextUtils.isEmpty(moneyStr)) {
			showToast("请输入提现金额");
		} else if (Double.valueOf(moneyStr) <= 0) {
			showToast("请输入有效提现金额");
		} else if (TextUtils.isEmpty(phoneStr)) {
			showToast("请输入手机号");
		} else if (TextUtils.isEmpty(cerStr)) {
			showToast("请输入身份证号");
		} else if (!ParamUtil.isPhone(phoneStr)) {
			showToast("手机号输入有误");
		} else {
			// 998 is the request code handed to the pay password screen.
			PayPassInputActivity.inputPayPass(this, "请输入支付密码", 998);
		}
	}

	@Subcriber(tag = "paypass")
	public void onPayPassInput(PayPassInputActivity.PayPassEvent event) {
		if (event != null) {
			// An event whose isSuccess is false sends nothing; the progress dialog is shown only
			// after the post has been issued.
			if (event.isSuccess()) {
				APIParams params = new APIParams();
				params.put("userId", Session.getInstance().getUserId());
				params.put("takeMoney", moneyStr);
				params.put("token", getToken());
				params.put("bankName", bankStr);
				params.put("bankCarNo", cardStr);
				params.put("bankUserName", peopleStr);
				params.put("certificateNo", cerStr);
				params.put("phone", phoneStr);
				params.put("payPassword", event.getPassword());
				APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/takeMoney/putTakeMoneyOrder", params,
						this);
				this.showProgressDialog("正在提交");
			}

		}
	}

	@APICallback(bean = KsfcBaseResult.class, url = "https://203.0.113.10:8070/heika/notOpen/takeMoney/putTakeMoneyOrder")
	public void onTiXianDone(APIResponse resp, boolean isSuccess) {
		if (isSuccess) {
			showToast("提交成功，请注意查收");
			UserInfo info = Session.getInstance().getUserInfo();
			// The balance is kept as a string in the cached UserInfo and reduced locally, so
			// "500.0" minus "120" is stored as "380.0". The user is then saved through Session,
			// and the response is posted under "tixian_success" before the screen closes.
			String befMoney = info.getAccountBalance();
			info.setAccountBalance((Double.parseDouble(befMoney) - Double
					.parseDouble(moneyStr)) + "");
			Session.getInstance().saveUser(info);
			EventBus.getDefault().post(resp, "tixian_success");
			finish();
		} else {
			showToast(resp.getMessage());
		}
	}

	public static void open(Context context) {
		Intent intent = new Intent(context, TiXianVipActivity.class);
		// A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_tixian_vip;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow("提现");
		initView();
	}

	private void initView() {
		bankName = (TextView) findViewById(R.id.act_tixian_back);
		cardNumber = (EditText) findViewById(R.id.act_tixian_card_number);
		peopleName = (EditText) findViewById(R.id.act_tixian_peoplename);
		money = (EditText) findViewById(R.id.act_tixian_money);
		phone = (EditText) findViewById(R.id.act_tixian_phone_number);
		cerNum = (EditText) findViewById(R.id.act_tixian_cer_number);
		setViewClick(R.id.act_tixian_backchoice);
		setViewClick(R.id.act_tixian_submit);
	}

	@Subcriber(tag = "choice_bank")
	public void onBankChoice(BankListResult.Bank bankResult) {
		bankName.setText(bankResult.getBankName());
		bankStr = bankResult.getBankName();
	}

	@Override
	public void onApiCompleted() {
	}
}
