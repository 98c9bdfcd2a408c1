/*
 * Lists the user's service orders in a pull-to-refresh list split into two tabs, in progress and
 * finished. The status field holds the current tab; tab clicks, the "pay_finish" event and
 * pull-to-refresh all lead to findData, which maps the tab to a server status filter and posts the
 * request. onOrderListGet then fills the adapter or shows the empty layout. Each row shows order
 * details, opens the detail screen on tap, and offers pay and cancel buttons only for unpaid
 * orders; a cancel reply reloads the in-progress orders.
 */
package com.elralio.framework.ui.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elralio.framework.beans.KfOrderListResult;
import com.elralio.framework.common.ApiConstant;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshBase;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshListView;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import java.util.List;

import org.simple.eventbus.Subcriber;

/**
 * 服务订单列表
 */
public class FuwuOrderActivity extends BaseActivity {
    /**
     * Tab labels; updataView swaps their colours to mark the selected tab.
     */
    private TextView jinxingzhong;
    private TextView yiwancheng;
    /**
     * Exactly one of these two layouts is visible at a time, switched by setVisibility.
     */
    private LinearLayout lin_youshuju;
    private LinearLayout lin_meishuju;
    private PullToRefreshListView lv;
    /**
     * Rows from the last non-empty response.
     */
    private List<KfOrderListResult.KfOrder> datas;
    private int status = 0;// 0：进行中 1完成
    private FWAdapter adapter;

    
    public static void open(Context context){
        Intent it = new Intent(context,FuwuOrderActivity.class);
        if(!(context instanceof Activity))
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(it);
    }
    
    @Override
    protected int getLayoutID() {
        return R.layout.activity_fuwudingdan;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
        getTitleBar().setCenterShow("服务订单");
        initView();
        // Starts empty; findData(0) loads the in-progress tab.
        adapter = new FWAdapter(null);
        lv.setAdapter(adapter);
        // 初始化列表
        findData(0);

        // A pull reloads whichever tab is currently selected.
        lv.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 刷新列表
                findData(status);
            }
        });

    }

    /**
     * The parameter shadows the field. Tab 0 asks for statuses "1,2" (unpaid and paid), any other
     * value asks for "3" (finished). The token comes from the preferences store, not from
     * getToken().
     */
    private void findData(int status) {
        APIParams params = new APIParams();
        params.put("userId", Session.getInstance().getUserId());
        params.put("token", PreferencesManager.getInstance("taken").get("taken"));
        String type;
        if (status == 0) {
            type = "1,2";
        } else {
            type = "3";
        }
        params.put("status", type);
        APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/kfOrder/findOrderList", params, this);
        showProgressDialog();
    }

    @APICallback(bean = KfOrderListResult.class, url = "https://203.0.113.10:8070/heika/notOpen/kfOrder/findOrderList")
    public void onOrderListGet(APIResponse resp) {

        // The refresh animation is stopped only when this load came from a pull.
        if (lv.isRefreshing())
            lv.onRefreshComplete();
        KfOrderListResult res = resp.getData();
        // With a count of 0 the empty layout is shown and the adapter keeps its previous rows
        // hidden; switching to an empty finished tab leaves the in-progress rows in the adapter.
        if (res.getDatas().getCount() == 0) {
            setVisibility(false);
        } else {
            setVisibility(true);
            datas = res.getDatas().getRows();
            adapter.replaceAll(datas);
        }
    }

    private void setVisibility(boolean b) {
        if (b) {
            lin_youshuju.setVisibility(View.VISIBLE);
            lin_meishuju.setVisibility(View.GONE);
        } else {
            lin_youshuju.setVisibility(View.GONE);
            lin_meishuju.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        lin_youshuju = (LinearLayout) findViewById(R.id.act_lin_fuwudingdan_youshuju);
        lin_meishuju = (LinearLayout) findViewById(R.id.act_lin_fuwudingdan_meishuju);
        jinxingzhong = (TextView) findViewById(R.id.act_fuwudingdan_jinxingzhong);
        yiwancheng = (TextView) findViewById(R.id.act_fuwudingdan_yiwancheng);
        lv = (PullToRefreshListView) findViewById(R.id.act_fuwudingdan_lv);

        // The two tab ids registered here are the ones handled in onClick.
        setViewClick(R.id.act_fuwudingdan_jinxingzhong);
        setViewClick(R.id.act_fuwudingdan_yiwancheng);
    }

    @Override
    public void onApiCompleted() {
    }

    @Override
    public void onTitleRightClick() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
     * The selected tab is shown in white and the other in grey, then that tab's orders are
     * reloaded.
     */
    private void updataView(int status) {
        this.status = status;
        if (status == 0) {
            jinxingzhong.setTextColor(Color.parseColor("#ffffff"));
            yiwancheng.setTextColor(Color.parseColor("#888888"));
        } else {
            yiwancheng.setTextColor(Color.parseColor("#ffffff"));
            jinxingzhong.setTextColor(Color.parseColor("#888888"));
        }
        findData(status);
    }
    
    
    /**
     * After a payment the order is paid (status 2), which the in-progress filter "1,2" includes,
     * so that tab is shown.
     */
    @Subcriber(tag = "pay_finish")
    public void onPaySuccess(String event){
        //支付成功后，跳转进行中列表
        updataView(0);
    }

    class FWAdapter extends KsfcBaseAdapter<KfOrderListResult.KfOrder> {

        public FWAdapter(List<KfOrderListResult.KfOrder> data) {
            // The application context is used for inflating rows; activity actions in the
            // listeners use FuwuOrderActivity.this.
            super(getApplicationContext(), R.layout.item_kf_order, data);
        }

        @Override
        protected void convert(KsfcBaseAdapterHelper helper,
                final KfOrderListResult.KfOrder data) {
            helper.setText(R.id.item_my_order_name, data.getOrderTitle());
            helper.setText(R.id.item_my_order_date, data.getCreateDate());
            helper.setText(R.id.item_my_order_pri, data.getMoney()+"元");
            helper.setText(R.id.tv_ordernum, data.getOrderNo());
            helper.setText(R.id.tv_start_date, data.getStartDate());
            helper.setText(R.id.item_my_order_way, data.getTourismLine());

            String status = "";

            // Status codes other than 1, 2 and 3 leave the state label empty.
            switch (data.getStatus()) {
            case 1:
                status = "未支付";
                break;
            case 2:
                status = "已支付";
                break;
            case 3:
                status = "已完成";
                break;
                
            }
            // Only unpaid orders (status 1) can be paid.
            if(data.getStatus() == 1){
                helper.setVisible(R.id.kf_bt_gopay,true);
            }else{
                helper.setVisible(R.id.kf_bt_gopay,false);
            }
            
            helper.setOnClickListener(R.id.kf_bt_gopay, new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The amount string is parsed with Double.parseDouble, e.g. "199.00" becomes
                    // 199.0; a non-numeric value throws NumberFormatException.
                    PayActivity.goPay(FuwuOrderActivity.this,data.getOrderNo(),Double.parseDouble(data.getMoney()));
                }
            });
            helper.setText(R.id.item_my_order_pay_state, status);
            // Cancel follows the same rule as the pay button, so it appears only on unpaid orders.
            helper.setVisible(R.id.bt_cancel, data.getStatus() == 1);
            helper.setOnClickListener(R.id.bt_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    APIParams params = new APIParams();
                    params.put("token", getToken());
                    params.put("orderId", data.getId());
                    showProgressDialog("正在取消");
                    // Cancels by order id, while paying uses the order number; the adapter is the
                    // callback target, so its onCancel gets the reply.
                    APIManager.getInstance().doPost(ApiConstant.ORDER_CANCEL, params, FWAdapter.this);
                }
            });

            helper.setOnClickListener(R.id.root, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen with the whole order object.
                    KfOrderDetailActivity.open(FuwuOrderActivity.this, data);
                }
            });

        }
        /**
         * 取消订单
         */
        @APICallback(bean = KsfcBaseResult.class,
                url = "https://203.0.113.10:8070/heika/notOpen/order/cancelOrder")
        public void onCancel(APIResponse resp) {
            // Reloads the in-progress filter without changing the status field or the tab colours;
            // cancellable orders are unpaid and so belong to that tab.
            disMissDialog();
            findData(0);
            showToast("取消成功");
        }
    }

}
