/*
 * Submits a withdrawal to one of the user's saved bank cards. The card is picked in
 * MyBankCardsActivity and delivered into mCard by a "card_choice" EventBus event. submit validates
 * the card and amount, then asks PayPassInputActivity for the password with request code 998. The
 * "paypass" event carrying that code posts the order with mCard's id, and onTixian closes the
 * screen.
 */
package com.elralio.framework.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elralio.framework.beans.BankCardListResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.ui.mine.bank.MyBankCardsActivity;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import org.simple.eventbus.Subcriber;

public class TixianActivity extends BaseActivity {

	
	private TextView tv_card;
	private EditText et_money;
	
	@Override
	public void onTitleRightClick() {

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ll_card:
			MyBankCardsActivity.choiceCard(this);
			break;
		case R.id.bt_submit:
			submit();
			break;
		case R.id.tvfindpass:
			startActivity(PayPwdActivity.class);
			break;
		}

	}
	/**
	 * Null until onCardChoice receives a card; submit will not go on while it is null.
	 */
	BankCardListResult.BankCard mCard;
	private void submit(){
		String money = et_money.getText().toString();
		if(mCard==null){
			this.showToast("请选择银行卡");
		}else if(TextUtils.isEmpty(money)){
			this.showToast("请输入提现金额");
		}else if(Double.valueOf(money)<=0){
			this.showToast("金额必须大于0");
		}else{
			PayPassInputActivity.inputPayPass(this, "请输入支付密码", 998);
		}
	}

	@Override
	protected int getLayoutID() {

		return R.layout.activity_tixian;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow("提现");
		setViewClick(R.id.ll_card);
		tv_card = (TextView) findViewById(R.id.tv_card);
		et_money = (EditText) findViewById(R.id.et_money);
		setViewClick(R.id.bt_submit);
		setViewClick(R.id.tvfindpass);
	}

	@Subcriber(tag="paypass")
	public void onPassInput(PayPassInputActivity.PayPassEvent event){
		// Only a successful event carrying request code 998 is handled here; password events with
		// other request codes are ignored.
		if(event.isSuccess() && event.getRequestCode()==998){
			String pass = event.getPassword();
			// The amount is read from the field again at this point rather than kept from submit,
			// so any edit made after submit is what gets sent.
			String money = et_money.getText().toString();
//			商户userId
//			token
//			userBankId 商户绑定银行卡
//			takeMoney  提现金额
//			payPassword 支付密码
			APIParams params = new APIParams();
			params.put("token", getToken());
			params.put("userId", Session.getInstance().getUserId());
			params.put("userBankId", mCard.getId());
			params.put("takeMoney", money);
			params.put("payPassword", pass);
			APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/takeMoney/putTakeMoneyOrder", params, this);
			
			this.showProgressDialog("正在提交");
		}
	}
	
	@APICallback(bean=KsfcBaseResult.class,url="https://203.0.113.10:8070/heika/notOpen/takeMoney/putTakeMoneyOrder")
	public void onTixian(APIResponse resp){
		this.showToast("提交成功");
		finish();
	}
	
	@Subcriber(tag="card_choice")
	public void onCardChoice(BankCardListResult.BankCard card){
		if(card!=null){
			mCard = card;
			// Shows the bank name with the last four characters of the card number.
			String cardTail = card.getBankCarNo().substring(card.getBankCarNo().length()-4, card.getBankCarNo().length());
			tv_card.setText(card.getBankName()+"    尾号 "+cardTail);
		}
	}
	
	@Override
	public void onApiCompleted() {
	}
}
