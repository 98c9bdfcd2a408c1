/*
 * Shows the account balance and the list of withdrawal records, with entry points to the
 * withdrawal and payment password screens. loadData posts the user id and token. onRecordGet
 * replaces the whole list with each response, since there is no paging, and shows either the list
 * or the empty placeholder. Pull-to-refresh and the "tixian_success" EventBus tag both call
 * loadData again. The balance text is read from the session user, not from this request.
 */
package com.elralio.framework.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elralio.framework.beans.TixianRecordsResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshBase;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshListView;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import java.util.List;

import org.simple.eventbus.Subcriber;

public class ZhangHuYuEActivity extends BaseActivity {
    private TextView yue;
    private PullToRefreshListView lv;
    private ZhangHuYuEAdapter adapter;
    private LinearLayout wushuju;
    /**
     * Rows from the latest response, replaced on every load.
     */
    private List<TixianRecordsResult.TixianRecord> datas;

    public static void open(Context mContext) {
        Intent intent = new Intent(mContext, ZhangHuYuEActivity.class);
        // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_zhanghuyue_tixian:
                TiXianVipActivity.open(this);
                break;
        }
    }

    @Override
    public void onTitleRightClick() {
        startActivity(PayPwdActivity.class);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_zhanghuyue;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_IMG);
        getTitleBar().setCenterShow("账户余额");
        // The right side of the title bar shows both an icon and a text label.
        getTitleBar().setRightShow(R.drawable.payicon);
        getTitleBar().setRightShow("支付密码");
        initView();
        // Needs a non-null session user; the balance shown is whatever the session currently
        // holds.
        yue.setText(Session.getInstance().getUserInfo().getAccountBalance());
        setViewClick(R.id.act_zhanghuyue_tixian);
        // The request goes out before the adapter is set; its rows arrive later through
        // onRecordGet.
        loadData();
        adapter = new ZhangHuYuEAdapter(this, null);
        lv.setAdapter(adapter);
        // Each pull reloads the full record list from scratch.
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });
    }

    private void loadData() {
        APIParams params = new APIParams();
        params.put("userId", Session.getInstance().getUserId());
        params.put("token",getToken());
        APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/takeMoney/getTakeMoneyList", params, this);
        showProgressDialog();
    }

    //提现成功后刷新记录和余额
    @Subcriber(tag = "tixian_success")
    public void onTiXianSuccess(APIResponse resp) {
        // Records are fetched again, but the balance is only reread from the session, so it
        // changes only if the session user was updated elsewhere.
        loadData();
        yue.setText(Session.getInstance().getUserInfo().getAccountBalance());
    }

    @APICallback(bean = TixianRecordsResult.class, url = "https://203.0.113.10:8070/heika/notOpen/takeMoney/getTakeMoneyList")
    public void onRecordGet(APIResponse resp) {
        // The guard ends the indicator only when a pull started this load, not when it was started
        // on creation or by the event.
        if (lv.isRefreshing())
            lv.onRefreshComplete();

        TixianRecordsResult res = resp.getData();
        datas = res.getDatas().getRows();
        adapter.replaceAll(datas);
        // An empty result hides the list and shows the placeholder; the next non-empty result
        // swaps them back.
        if (datas.size() == 0) {
            lv.setVisibility(View.GONE);
            wushuju.setVisibility(View.VISIBLE);
        } else {
            lv.setVisibility(View.VISIBLE);
            wushuju.setVisibility(View.GONE);
        }
    }

    private void initView() {
        yue = (TextView) findViewById(R.id.act_zhanghuyue_yue);
        lv = (PullToRefreshListView) findViewById(R.id.act_zhanghuyue_lv);
        wushuju = (LinearLayout) findViewById(R.id.act_zhanghuyue_wushuju);
    }

    @Override
    public void onApiCompleted() {
        // Guarded like onRecordGet, so it does nothing if the indicator was already ended there.
        if (lv.isRefreshing())
            lv.onRefreshComplete();
    }


    public class ZhangHuYuEAdapter extends KsfcBaseAdapter<TixianRecordsResult.TixianRecord> {

        public ZhangHuYuEAdapter(Context context, List<TixianRecordsResult.TixianRecord> data) {
            super(context, R.layout.item_zhanghuyue, data);
        }

        @Override
        protected void convert(KsfcBaseAdapterHelper helper, TixianRecordsResult.TixianRecord item) {
            helper.setText(R.id.item_zhanghuyue_time, item.getTakeTime());
            // The yuan unit is appended, for example 100 becomes "100元".
            helper.setText(R.id.item_zhanghuyue_money, item.getTakeMoney() + "元");
        }
    }
}
