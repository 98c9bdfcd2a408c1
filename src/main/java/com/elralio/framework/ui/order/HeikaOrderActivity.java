/*
 * Shows a member's black-card orders in two tabs: ongoing (status 0) and completed (status 1).
 * Each load posts the user id, the stored token and the tab index plus one to the order-list
 * endpoint, and the reply comes back through the annotated onGetOrderList. That method switches
 * between the empty pane and the list pane and replaces the adapter rows. The status field is
 * shared by tab clicks, pull-to-refresh and the adapter, which shows the pay and cancel buttons
 * only while status is 0. A pay_finish event and a cancel response both reload the first tab.
 */
package com.elralio.framework.ui.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elralio.framework.beans.BlackOrderListResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshBase;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshListView;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import java.util.List;

import org.simple.eventbus.Subcriber;

public class HeikaOrderActivity extends BaseActivity {


    private TextView jinxingzhong;// 进行中
    private TextView yiwancheng;// 已完成

    private PullToRefreshListView lv;

    /**
     * Index of the selected tab, 0 or 1. findData sends it as status + 1, so tab 0 requests "1"
     * and tab 1 requests "2"; convert also reads it when binding each row.
     */
    private int status = 0;
    private LinearLayout lin_meishuju;
    private LinearLayout lin_youshuju;

    private HeikaOrderAdapter adapter;

    /**
     * Holds the rows from the last non-empty response only; an empty response leaves it unchanged.
     */
    private List<BlackOrderListResult.BlackOrder> datas;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only when the caller is not an Activity, such as an
     * application or service context, because Android needs a task to start the screen in.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, HeikaOrderActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    @Override
    public void onTitleRightClick() {

    }

    @Override
    public void onClick(View view) {
        // Only the two tab ids are handled here; clicks on any other view id do nothing.
        switch (view.getId()) {
            case R.id.act_fuwudingdan_jinxingzhong:
                status = 0;
                updataView(status);
                break;
            case R.id.act_fuwudingdan_yiwancheng:
                status = 1;
                updataView(status);
                break;
        }
    }

    /**
     * Sets the field itself, so callers such as onPaySuccess need not set status first. It then
     * paints the chosen tab white and the other grey before reloading that tab's orders.
     */
    private void updataView(int state) {
        status = state;
        if (state == 0) {
            jinxingzhong.setTextColor(Color.parseColor("#ffffff"));
            yiwancheng.setTextColor(Color.parseColor("#888888"));
        } else {
            yiwancheng.setTextColor(Color.parseColor("#ffffff"));
            jinxingzhong.setTextColor(Color.parseColor("#888888"));
        }
        // 获取数据
        findData(state);

    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_fuwudingdan;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
        getTitleBar().setCenterShow("黑卡订单");
        initView();

        // The adapter starts with no data; rows arrive later through replaceAll in onGetOrderList.
        adapter = new HeikaOrderAdapter(this, null);
        lv.setAdapter(adapter);

        // 获取数据
        findData(0);


        // Pull-to-refresh reloads whichever tab is selected, because it reads the status field
        // when it fires.
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                findData(status);
            }
        });

    }

    private void findData(int status) {

        APIParams params = new APIParams();

        params.put("userId", Session.getInstance().getUserId());
        params.put("token", PreferencesManager.getInstance("taken").get("taken"));
        params.put("status", (status + 1) + "");

        APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/blackCardOrder/findBlackCardOrderList", params, HeikaOrderActivity.this);

        showProgressDialog();
    }


    /**
     * The refresh spinner is stopped first so that it ends whether or not rows come back. When the
     * count is 0 only the empty pane is shown: the adapter keeps its old rows, but they stay
     * hidden.
     */
    @APICallback(bean = BlackOrderListResult.class, url = "https://203.0.113.10:8070/heika/notOpen/blackCardOrder/findBlackCardOrderList")
    public void onGetOrderList(APIResponse resp) {

        if (lv.isRefreshing()) {
            lv.onRefreshComplete();
        }

        BlackOrderListResult res = resp.getData();
        if (res.getDatas().getCount() == 0) {
            setVisibility(false);
        } else {
            setVisibility(true);
            datas = res.getDatas().getRows();
            adapter.replaceAll(datas);
        }
    }

    /**
     * true shows the list pane and hides the empty pane, false does the reverse, so exactly one
     * pane is visible after each call.
     */
    private void setVisibility(boolean b) {

        if (b) {
            lin_youshuju.setVisibility(View.VISIBLE);
            lin_meishuju.setVisibility(View.GONE);
        } else {
            lin_youshuju.setVisibility(View.GONE);
            lin_meishuju.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run before any code that touches these views, because every view field is null until it
     * is looked up here.
     */
    private void initView() {

        lin_youshuju = (LinearLayout) findViewById(R.id.act_lin_fuwudingdan_youshuju);
        lin_meishuju = (LinearLayout) findViewById(R.id.act_lin_fuwudingdan_meishuju);
        jinxingzhong = (TextView) findViewById(R.id.act_fuwudingdan_jinxingzhong);
        yiwancheng = (TextView) findViewById(R.id.act_fuwudingdan_yiwancheng);
        lv = (PullToRefreshListView) findViewById(R.id.act_fuwudingdan_lv);

        setViewClick(R.id.act_fuwudingdan_jinxingzhong);
        setViewClick(R.id.act_fuwudingdan_yiwancheng);

    }

    @Override
    public void onApiCompleted() {


    }


    /**
     * EventBus subscriber for the "pay_finish" tag; the message text is ignored. It always returns
     * to the ongoing tab and reloads it, whichever tab was showing.
     */
    @Subcriber(tag = "pay_finish")
    public void onPaySuccess(String msg) {

        //业务完成后，刷新订单列表
        updataView(0);
    }

    /**
     * Declared as an inner class so that convert can read the activity's status field and start
     * activities from the activity.
     */
    public class HeikaOrderAdapter extends KsfcBaseAdapter<BlackOrderListResult.BlackOrder> {

        public HeikaOrderAdapter(Context context, List<BlackOrderListResult.BlackOrder> data) {
            super(context, R.layout.item_fuwudingdan, data);
        }

        @Override
        protected void convert(KsfcBaseAdapterHelper helper, final BlackOrderListResult.BlackOrder item) {

            // For status 0 the pay and cancel buttons are visible and the paid marker is hidden;
            // any other status shows only the paid marker.
            if (status == 0) {
                helper.setVisible(R.id.item_fuwudingdan_pay, true);
                helper.setVisible(R.id.item_fuwudingdan_paysuccess, false);
                helper.setVisible(R.id.tv_cancel, true);
            } else {
                helper.setVisible(R.id.item_fuwudingdan_pay, false);
                helper.setVisible(R.id.item_fuwudingdan_paysuccess, true);
                helper.setVisible(R.id.tv_cancel, false);
            }


            helper.setText(R.id.item_fuwudingdan_kaming, item.getOrderName());
            helper.setText(R.id.item_fuwudingdan_time, item.getCreateDate());
            helper.setText(R.id.item_fuwudingdan_money, item.getMoney() + "元");

            helper.setOnClickListener(R.id.item_fuwudingdan_pay, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The amount is a string, so Double.parseDouble throws NumberFormatException
                    // if it is not numeric.
                    PayActivity.goPay(HeikaOrderActivity.this, item.getOrderNo(), Double.parseDouble(item.getMoney()));
                }
            });
            helper.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    cancelOrder(item);
                }
            });
            // Tapping anywhere on the row opens OrderDetailVip with the whole order under the
            // "order_detail" extra.
            helper.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(HeikaOrderActivity.this, OrderDetailVip.class);
                    intent.putExtra("order_detail", item);
                    startActivity(intent);
                }
            });
        }

    }

    /**
     * Sends the order id together with the token from getToken(), unlike findData, which reads the
     * token from preferences.
     */
    protected void cancelOrder(BlackOrderListResult.BlackOrder order) {
        APIParams params = new APIParams();

        params.put("token", getToken());
        params.put("orderId", order.getOrderId());

        APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/blackCardOrder/cancelOrder", params, this);

        showProgressDialog("正在取消");
    }

    /**
     * The response body is not read. The list is reloaded with status "1", the ongoing orders.
     */
    @APICallback(bean = BlackOrderListResult.class, url = "https://203.0.113.10:8070/heika/notOpen/blackCardOrder/cancelOrder")
    public void oncancelOrderList(APIResponse resp) {

        findData(0);

    }
}
