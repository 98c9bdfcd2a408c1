/*
 * Pays one order, given by order number and amount in the intent, through balance, Alipay or
 * WeChat. Balance payment first makes sure a pay password is set, then asks for it in
 * PayPassInputActivity and gets it back on the "paypass" event. Alipay and WeChat ask the server
 * for payment parameters and hand them to the pay managers; the Alipay outcome comes back on
 * "zfb_pay_result". Successful balance or Alipay payments post "pay_finish" and close this screen.
 */
package com.elralio.framework.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elralio.framework.beans.UserInfo;
import com.elralio.framework.beans.UserInfoResult;
import com.elralio.framework.beans.WxPayResult;
import com.elralio.framework.common.ApiConstant;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.lib.pay.KsfcPayManager;
import com.elralio.framework.lib.pay.WXPayManager;
import com.elralio.framework.lib.pay.ZFBPayManager;
import com.elralio.framework.ui.mine.PayPassInputActivity;
import com.elralio.framework.ui.mine.PayPwdActivity;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * 订单支付：余额（需支付密码）、支付宝、微信
 */
public class PayActivity extends BaseActivity {

	/**
	 * Sent with the password request and checked on the returned event, so "paypass" events meant
	 * for other screens are ignored.
	 */
	private static final int REQUEST_PAY_PASS = 0x10;

	/** 支付宝的结果交给当前的支付页 */
	private static final ZFBPayManager.OnZfbPayListener ZFB_LISTENER = new ZFBPayManager.OnZfbPayListener() {
		@Override
		public void onZfbNotExits() {
		}

		@Override
		public void onFinishPay(String result, String resultStatus) {
			// Being a static field, the listener holds no reference to an activity instance; it
			// only forwards the status, and onZfbResult of the registered page acts on it.
			EventBus.getDefault().post(resultStatus, "zfb_pay_result");
		}
	};

	private String orderNo;
	private double money;

	public static void goPay(Context context, String orderNo, double money) {
		Intent intent = new Intent(context, PayActivity.class);
		intent.putExtra("orderNo", orderNo);
		intent.putExtra("money", money);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_pay;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow("支付");
		orderNo = getIntent().getStringExtra("orderNo");
		// A missing amount becomes 0 and is sent as is.
		money = getIntent().getDoubleExtra("money", 0);
		((TextView) findViewById(R.id.pay_order_no)).setText("订单号: " + orderNo);
		((TextView) findViewById(R.id.pay_money)).setText("￥" + money);
		// Shows the cached balance at once, then the GET_USER_INFO request below refreshes it.
		showBalance();
		setViewClick(R.id.pay_balance);
		setViewClick(R.id.pay_alipay);
		setViewClick(R.id.pay_wxpay);
		APIParams params = new APIParams();
		params.put("token", getToken());
		params.put("userId", Session.getInstance().getUserId());
		APIManager.getInstance().doPost(ApiConstant.GET_USER_INFO, params, this);
	}

	private void showBalance() {
		UserInfo me = Session.getInstance().getUserInfo();
		if (me != null) {
			((TextView) findViewById(R.id.pay_balance)).setText("余额支付(可用￥" + me.getAccountBalance() + ")");
		}
	}

	@APICallback(bean = UserInfoResult.class, url = ApiConstant.GET_USER_INFO)
	public void onGetUserInfo(APIResponse resp, boolean isSuccess) {
		// The session is updated only when the request succeeded and carried user data.
		if (isSuccess && ((UserInfoResult) resp.getData()).getData() != null) {
			Session.getInstance().saveUser(((UserInfoResult) resp.getData()).getData());
			showBalance();
		}
	}

	/**
	 * Common fields for all three payment requests; balance payment adds the password on top.
	 */
	private APIParams orderParams() {
		APIParams params = new APIParams();
		params.put("token", getToken());
		params.put("userId", Session.getInstance().getUserId());
		params.put("orderNo", orderNo);
		params.put("money", money);
		return params;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_balance:
			UserInfo me = Session.getInstance().getUserInfo();
			// A user whose flag is not 1 is sent to set a password first; with no cached user the
			// password prompt opens anyway.
			if (me != null && me.getIsSetPayPassword() != 1) {
				showToast("请先设置支付密码");
				startActivity(PayPwdActivity.class);
			} else {
				PayPassInputActivity.inputPayPass(this, "输入支付密码", REQUEST_PAY_PASS);
			}
			break;
		case R.id.pay_alipay:
			showProgressDialog();
			APIManager.getInstance().doPost(ApiConstant.ALI_PAY, orderParams(), this);
			break;
		case R.id.pay_wxpay:
			showProgressDialog();
			APIManager.getInstance().doPost(ApiConstant.WX_PAY, orderParams(), this);
			break;
		}
	}

	@Subcriber(tag = "paypass")
	public void onPayPass(PayPassInputActivity.PayPassEvent event) {
		// Only a successful input event carrying this screen's request code starts the balance
		// payment.
		if (event != null && event.isSuccess() && event.getRequestCode() == REQUEST_PAY_PASS) {
			APIParams params = orderParams();
			params.put("payPassword", event.getPassword());
			showProgressDialog("正在支付");
			APIManager.getInstance().doPost(ApiConstant.BANLANCE_PAY, params, this);
		}
	}

	@APICallback(bean = KsfcBaseResult.class, url = ApiConstant.BANLANCE_PAY)
	public void onBalancePay(APIResponse resp) {
		showToast("支付成功");
		// The string names the payment route; OrderDetailActivity reloads on this tag.
		EventBus.getDefault().post("balance_pay", "pay_finish");
		finish();
	}

	@APICallback(bean = KsfcBaseResult.class, url = ApiConstant.ALI_PAY)
	public void onAliPay(APIResponse resp) {
		// The server's datas field is the complete pay string handed to the Alipay manager.
		String payInfo = JSON.parseObject(resp.getJson()).getString("datas");
		ZFBPayManager manager = KsfcPayManager.getZfbPayManager(this, payInfo);
		manager.setOnZfbPayListener(ZFB_LISTENER);
		manager.pay();
	}

	@Subcriber(tag = "zfb_pay_result")
	public void onZfbResult(String resultStatus) {
		// Status "9000" is treated as paid and closes the page, "8000" as still being confirmed
		// with the page kept open, anything else as not completed.
		if ("9000".equals(resultStatus)) {
			showToast("支付成功");
			EventBus.getDefault().post("zfb_pay", "pay_finish");
			finish();
		} else if ("8000".equals(resultStatus)) {
			showToast("支付结果确认中");
		} else {
			showToast("支付未完成");
		}
	}

	@APICallback(bean = WxPayResult.class, url = ApiConstant.WX_PAY)
	public void onWxPay(APIResponse resp) {
		WxPayResult.Wx wx = ((WxPayResult) resp.getData()).getDatas();
		WXPayManager manager = KsfcPayManager.getWxPayManager(this, wx.getAppid(), wx.getParenterid(),
				wx.getPrepayKey(), wx.getPrepayid());
		// Without WeChat support only a toast is shown and nothing is paid.
		if (!manager.isSupportWxPay()) {
			showToast("未安装微信或版本过低，支付未完成");
			return;
		}
		manager.pay();
	}

	@Override
	public void onApiCompleted() {
	}

	@Override
	public void onTitleRightClick() {
	}
}
