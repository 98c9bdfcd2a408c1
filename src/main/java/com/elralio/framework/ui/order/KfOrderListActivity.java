/*
 * Lists the signed-in user's customer-service orders. loadData sends a visitor with no session
 * user to the login screen; otherwise it posts the user id and stored token, and onOrderListGet
 * replaces all adapter rows with the result. Pull-to-refresh is disabled, so the refresh callbacks
 * are empty, and onApiCompleted ends any refreshing state after each call. A row shows its status
 * text, and only unpaid orders (status 1) get pay and cancel buttons. Cancel posts with the
 * adapter as receiver; its onCancel reloads the list.
 */
package com.elralio.framework.ui.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elralio.framework.beans.KfOrderListResult;
import com.elralio.framework.beans.UserInfo;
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
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshListView;
import com.elralio.framework.ui.login.LoginActivity;
import com.elralio.framework.utils.PageUtil;
import com.elralio.framework.utils.WidgetUtil;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import java.util.List;

/**
 * @Title: KfOrderListActivity
 * @Package com.elralio.framework.ui.order
 */

public class KfOrderListActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private KfOrderAdapter adapter;
    /**
     * Never assigned in this class, so the adapter is constructed with null and gets rows only
     * through replaceAll.
     */
    private List<KfOrderListResult.KfOrder> list;

    PageUtil mPageUtil = new PageUtil();

    private PullToRefreshListView my_order_lv;

    @Override
    public void onTitleRightClick() {

    }

    @Override
    public void onClick(View v) {

    }


    @Override
    protected int getLayoutID() {
        return R.layout.activity_kf_order;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {

        getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
        getTitleBar().setCenterShow("客服订单");

        initView();

        loadData();
    }

    /**
     * Checks for a session user before every request, so a reload after cancelling can also
     * redirect to login if the session has gone.
     */
    private void loadData() {

        UserInfo me = Session.getInstance().getUserInfo();
        if (me == null) {
            startActivity(LoginActivity.class);
        } else {

            APIParams params = new APIParams();
            params.put("userId", me.userId);
            params.put("token", PreferencesManager.getInstance("taken").get("taken"));


            APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/kfOrder/findOrderList", params, this);

            showProgressDialog();
        }

    }

    /**
     * Replaces all rows with the response rows; there is no separate empty-state view, so an empty
     * result simply clears the list.
     */
    @APICallback(bean = KfOrderListResult.class, url = "https://203.0.113.10:8070/heika/notOpen/kfOrder/findOrderList")
    public void onOrderListGet(APIResponse resp) {

        KfOrderListResult res = resp.getData();

        adapter.replaceAll(res.getDatas().getRows());

    }


    private void initView() {

        my_order_lv = (PullToRefreshListView) findViewById(R.id.my_order_lv);
        // With mode DISABLED no pull gesture fires, which is why onPullDownToRefresh and
        // onPullUpToRefresh can stay empty.
        my_order_lv.setMode(PullToRefreshBase.Mode.DISABLED);
        // The 10 dp gap between rows is converted to pixels for the device's screen density.
        my_order_lv.getRefreshableView().setDividerHeight(
                WidgetUtil.dip2px(10.0F));

        my_order_lv.setOnRefreshListener(this);
        adapter = new KfOrderAdapter(list);
        my_order_lv.setAdapter(adapter);


    }


    @Override
    public void onApiCompleted() {
        // Called after API calls complete; onRefreshComplete ends any refreshing state left on the
        // list.
        my_order_lv.onRefreshComplete();
    }

    /**
     * Built on the application context but declared inner, so its click handlers can start
     * activities from, and call methods of, the enclosing activity.
     */
    class KfOrderAdapter extends KsfcBaseAdapter<KfOrderListResult.KfOrder> {

        public KfOrderAdapter(List<KfOrderListResult.KfOrder> data) {
            super(getApplicationContext(), R.layout.item_kf_order, data);
        }

        @Override
        protected void convert(KsfcBaseAdapterHelper helper, final KfOrderListResult.KfOrder data) {

            helper.setText(R.id.item_my_order_name, data.getOrderTitle());
            helper.setText(R.id.item_my_order_date, data.getCreateDate());
            helper.setText(R.id.item_my_order_pri, data.getMoney() + "元");
            helper.setText(R.id.tv_ordernum, data.getOrderNo());
            helper.setText(R.id.tv_start_date, data.getStartDate());
            helper.setText(R.id.item_my_order_way, data.getTourismLine());

            String status = "";

            // Maps the numeric status to its label: 1 unpaid, 2 paid, 3 completed. Any other value
            // leaves the label empty.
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
                default:
                    break;
            }

            // Views are reused between rows, so the pay button must be set both ways; otherwise a
            // recycled row could keep a button from an unpaid order.
            if (data.getStatus() == 1) {
                helper.setVisible(R.id.kf_bt_gopay, true);
            } else {
                helper.setVisible(R.id.kf_bt_gopay, false);
            }

            helper.setOnClickListener(R.id.kf_bt_gopay, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Double.parseDouble throws NumberFormatException if the amount string is not
                    // numeric.
                    PayActivity.goPay(KfOrderListActivity.this, data.getOrderNo(), Double.parseDouble(data.getMoney()));
                }
            });

            helper.setText(R.id.item_my_order_pay_state, status);
            // Cancel follows the same rule as pay: it is visible only for status 1.
            helper.setVisible(R.id.bt_cancel, data.getStatus() == 1);
            helper.setOnClickListener(R.id.bt_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling sends the order's id, not the order number used for payment. The
                    // adapter, not the activity, is the receiver, so the reply goes to the
                    // adapter's annotated onCancel.
                    APIParams params = new APIParams();
                    params.put("token", getToken());
                    params.put("orderId", data.getId());
                    showProgressDialog("正在取消");
                    APIManager.getInstance().doPost(ApiConstant.ORDER_CANCEL, params, KfOrderAdapter.this);
                }
            });

            // Tapping the row root opens the detail screen through KfOrderDetailActivity.open with
            // this row's order.
            helper.setOnClickListener(R.id.root, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    KfOrderDetailActivity.open(KfOrderListActivity.this, data);
                }
            });

        }

        /**
         * Handles the cancel reply without reading its content: it dismisses the dialog, reloads
         * the list and then shows the toast.
         */
        @APICallback(bean = KsfcBaseResult.class, url = "https://203.0.113.10:8070/heika/notOpen/order/cancelOrder")
        public void onCancel(APIResponse resp) {

            disMissDialog();
            loadData();

            showToast("取消成功");
        }

    }

    /**
     * Left empty because pull gestures are disabled in initView.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }


}
