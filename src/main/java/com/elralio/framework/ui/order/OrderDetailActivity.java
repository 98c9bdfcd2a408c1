/*
 * Shows one order loaded by its id from ORDER_DETAIL and offers pay or cancel while its status is
 * 1. Pay hands order number and amount to PayActivity; cancel posts ORDER_CANCEL and then
 * broadcasts "orders_refresh". A "pay_finish" event from the payment screen and every cancel both
 * reload the detail, so the status and buttons follow the server.
 */
package com.elralio.framework.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elralio.framework.beans.OrderListResult;
import com.elralio.framework.common.ApiConstant;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * 订单详情：待支付的订单可以支付或取消
 */
public class OrderDetailActivity extends BaseActivity {

	private String id;
	private OrderListResult.Order order;

	public static void openDetail(Context context, String id) {
		Intent intent = new Intent(context, OrderDetailActivity.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_order_detail;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow("订单详情");
		id = getIntent().getStringExtra("id");
		setViewClick(R.id.bt_gopay);
		setViewClick(R.id.bt_cancel);
		loadData();
	}

	private void loadData() {
		APIParams params = new APIParams();
		params.put("token", getToken());
		params.put("orderId", id);
		showProgressDialog();
		APIManager.getInstance().doPost(ApiConstant.ORDER_DETAIL, params, this);
	}

	@APICallback(bean = KsfcBaseResult.class, url = ApiConstant.ORDER_DETAIL)
	public void onDetail(APIResponse resp) {
		order = JSON.parseObject(resp.getJson()).getObject("datas", OrderListResult.Order.class);
		setText(R.id.tv_no, "订单号: " + order.getOrderNo());
		setText(R.id.tv_title, order.getProductName());
		setText(R.id.tv_way, "线路: " + order.getRoute());
		setText(R.id.tv_starttime, "出发时间: " + order.getStartTime());
		setText(R.id.tv_count, order.getSignUpNum() + "份");
		setText(R.id.tv_price, order.getMoney() + "元");
		setText(R.id.tv_status, order.getStatusString());
		setText(R.id.tv_createdate, order.getCreateDate());
		// Status 1 is the only value that shows both action buttons; any other status hides them.
		int visible = order.getStatus() == 1 ? View.VISIBLE : View.GONE;
		findViewById(R.id.bt_gopay).setVisibility(visible);
		findViewById(R.id.bt_cancel).setVisibility(visible);
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	@Override
	public void onClick(View v) {
		// Clicks before the first detail response arrives are ignored, since both actions need the
		// loaded order.
		if (order == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.bt_gopay:
			PayActivity.goPay(this, order.getOrderNo(), order.getMoney());
			break;
		case R.id.bt_cancel:
			APIParams params = new APIParams();
			params.put("token", getToken());
			params.put("orderId", id);
			showProgressDialog("正在取消");
			APIManager.getInstance().doPost(ApiConstant.ORDER_CANCEL, params, this);
			break;
		}
	}

	@APICallback(bean = KsfcBaseResult.class, url = ApiConstant.ORDER_CANCEL)
	public void onCancel(APIResponse resp) {
		showToast("订单已取消");
		// An empty string is posted because subscribers on "orders_refresh" only need the signal.
		EventBus.getDefault().post("", "orders_refresh");
		loadData();
	}

	/**
	 * PayActivity posts this after a successful balance or Alipay payment; reloading shows the new
	 * status.
	 */
	@Subcriber(tag = "pay_finish")
	public void onPayFinish(String event) {
		loadData();
	}

	@Override
	public void onApiCompleted() {
	}

	@Override
	public void onTitleRightClick() {
	}
}
