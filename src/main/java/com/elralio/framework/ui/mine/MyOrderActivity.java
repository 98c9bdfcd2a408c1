/*
 * Lists the signed-in user's orders in a pull-to-refresh list that loads pages of 15 from the
 * order list endpoint. Pulling down, or receiving the pay_finish or orders_refresh events, reloads
 * page 1. Pulling up asks PageUtil whether more pages remain and then requests the next one.
 * onGetData lets PageUtil track the page and total, then replaces or appends rows in OrderAdapter.
 * Each row opens the order detail; status-1 orders also show pay and cancel buttons, and a cancel
 * reply reloads page 1.
 */
package com.elralio.framework.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elralio.framework.beans.OrderListResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.core.util.TaskManager;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshBase;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshListView;
import com.elralio.framework.ui.order.OrderDetailActivity;
import com.elralio.framework.ui.order.PayActivity;
import com.elralio.framework.utils.PageUtil;
import com.elralio.framework.utils.WidgetUtil;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import java.util.List;

import org.simple.eventbus.Subcriber;

public class MyOrderActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView my_order_lv;
	private OrderAdapter adapter;
	@Override
	public void onTitleRightClick() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_my_order;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow("我的订单");
		initView();

	}

	private void initView() {
		my_order_lv = (PullToRefreshListView) findViewById(R.id.my_order_lv);
		// BOTH turns on pull-down refresh and pull-up paging.
		my_order_lv.setMode(PullToRefreshBase.Mode.BOTH);
		my_order_lv.getRefreshableView().setDividerHeight(WidgetUtil.dip2px(10));
		my_order_lv.setOnRefreshListener(this);
		// The adapter starts with no data. Rows arrive through replaceAll or addAll in onGetData.
		adapter = new OrderAdapter(this, null);
		my_order_lv.setAdapter(adapter);
		loadData(1);
		showProgressDialog();
	}
	@Override
	public void onApiCompleted() {
		// This runs after any request finishes, including a cancel, so the refresh header is
		// always closed.
		my_order_lv.onRefreshComplete();
	} 

	private void loadData(int page){
		APIParams params = new APIParams();
		params.put("userId", Session.getInstance().getUserId());
		params.put("pageNo", page);
		params.put("pageSize", "15");
		params.put("token", getToken());
		APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/order/getOrderList", params,this);
	}

	@APICallback(bean = OrderListResult.class, url = "https://203.0.113.10:8070/heika/notOpen/order/getOrderList")
	public void onGetData(APIResponse resp){
		OrderListResult res = resp.getData();
		// PageUtil gets the response and the total first. isRefresh then chooses between replacing
		// the rows and appending a further page. A later page with no data shows the no-more-data
		// toast.
		mPageUtil.onResponse(resp);
		mPageUtil.setLastCount(res.getDatas().getTotal());
		if(mPageUtil.isRefresh(resp)){
			adapter.replaceAll(res.getDatas().getRows());
		}else if(mPageUtil.hasData(res.getDatas())){
			adapter.addAll(res.getDatas().getRows());
		}
		else{
			showToast("没有更多数据");
		}
	}

	/**
	 * The field initializer runs before onActivityCreate, so PageUtil exists by the time the first
	 * reply arrives.
	 */
	PageUtil mPageUtil = new PageUtil();
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(1);		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!mPageUtil.isLoadMoreEnable()) {
			showToast("没有更多数据");
			// No request is sent on this path, so onApiCompleted never fires. The pull header is
			// closed through TaskManager.fore instead.
			TaskManager.fore(new Runnable() {
				@Override
				public void run() {
					my_order_lv.onRefreshComplete();
				}
			});
			return;
		}
		// Paging continues from the page PageUtil last recorded.
		loadData(mPageUtil.getCurrentPage()+1);	
	}

	@Subcriber(tag="pay_finish")
	public void onPaySuccess(String event){
		loadData(1);
	}
	
	@Subcriber(tag="orders_refresh")
	public void onOrdersRefresh(String event){
		loadData(1);
	}
	
	class OrderAdapter extends KsfcBaseAdapter<OrderListResult.Order>{
		public OrderAdapter(Context context, List<OrderListResult.Order> data) {
			super(context, R.layout.item_my_order, data);
		}

		@Override
		protected void convert(KsfcBaseAdapterHelper helper, final OrderListResult.Order data) {
			// Product type 1 gets the standard-route label. Every other type gets the crowdfunding
			// label.
			helper.setText(R.id.item_my_order_style, data.getProductType() == 1 ? "标准线路" : "众筹");
			helper.setText(R.id.tv_title, data.getProductName());
			helper.setText(R.id.tv_status, data.getStatusString());
			helper.setText(R.id.tv_way, data.getRoute());
			helper.setText(R.id.tv_starttime, data.getStartTime());
			helper.setText(R.id.tv_no, data.getProductNo());
			helper.setText(R.id.tv_createdate, data.getCreateDate());
			helper.setText(R.id.tv_price, data.getMoney()+"元");
			helper.setText(R.id.tv_count, data.getSignUpNum()+"份");
			// Both buttons are hidden first because row views are reused. Without this, a recycled
			// row from an unpaid order would keep showing them.
			helper.setVisible(R.id.bt_gopay, false);
			helper.setVisible(R.id.bt_cancel, false);
			// Only status 1 (awaiting payment) shows the pay and cancel buttons.
			switch (data.getStatus()) {
			case 1: // 去支付
				helper.setVisible(R.id.bt_gopay, true);
				helper.setVisible(R.id.bt_cancel, true);
				break;
			default:
				break;
			}
			helper.getView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OrderDetailActivity.openDetail(MyOrderActivity.this, data.getId());
				}
			});
			helper.setOnClickListener(R.id.bt_gopay, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Payment needs the order number and the amount shown in the row.
					PayActivity.goPay(MyOrderActivity.this, data.getOrderNo(), data.getMoney());
				}
			});
			helper.setOnClickListener(R.id.bt_cancel, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelOrder(data);
				}
			});
		}
	}
	
	/**
	 * 用户取消订单
	 * @param data
	 */
	protected void cancelOrder(OrderListResult.Order data) {
		// The request is sent without asking the user to confirm. The progress dialog is closed
		// when onApiCompleted fires.
		APIParams params = new APIParams();
		params.put("token", getToken());
		params.put("orderId", data.getId());
		APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/order/cancelOrder", params, this);
		showProgressDialog("正在取消");
	}

	
	@APICallback(bean=KsfcBaseResult.class,url="https://203.0.113.10:8070/heika/notOpen/order/cancelOrder")
	public void onCancel(APIResponse resp){
		// The handler gets no success flag. It reloads page 1 so the list shows each order's
		// current status.
		loadData(1);
		showToast("取消成功");
	}
	
}
