/*
 * Shows the account balance change records as a paged list, with pull-down to reload and pull-up
 * to load more. loadData posts a page number and a fixed page size of 15. onGetData feeds each
 * response to mPageUtil, then either replaces the adapter contents on a refresh or appends the
 * rows. mPageUtil is the state shared between onGetData and onPullUpToRefresh, which asks it
 * whether more pages exist and which page comes next. onApiCompleted ends the pull indicator after
 * each call.
 */
package com.elralio.framework.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elralio.framework.beans.YuERecordsResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.util.TaskManager;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshBase;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshListView;
import com.elralio.framework.utils.PageUtil;
import com.elralio.framework.utils.WidgetUtil;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import java.util.List;

/**
 * 账户余额的明细
 */
public class YueDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView tixiandetai_lv;

    /**
     * Paging state, updated by every response and read when the next page is requested.
     */
    PageUtil mPageUtil = new PageUtil();
    private YueAdapter adapter;

    @Override
    public void onTitleRightClick() {
        startActivity(AddNewAddrActivity.class);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_tixian_detail;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
        getTitleBar().setCenterShow("余额明细");
        initView();
        // The first page is requested as soon as the screen is created.
        loadData(1);
        showProgressDialog();
    }


    private void initView() {
        tixiandetai_lv = (PullToRefreshListView) findViewById(R.id.tixiandetai_lv);
        // BOTH turns on pull-down (reload page 1) and pull-up (next page).
        tixiandetai_lv.setMode(PullToRefreshBase.Mode.BOTH);
        // The 4dp gap is converted to pixels for the current screen density.
        tixiandetai_lv.getRefreshableView().setDividerHeight(WidgetUtil.dip2px(4));
        tixiandetai_lv.setOnRefreshListener(this);
        // The adapter starts with no rows; onGetData fills it.
        adapter = new YueAdapter(null);
        tixiandetai_lv.setAdapter(adapter);

    }

    @Override
    public void onApiCompleted() {
        // Ends the pull indicator whichever direction started the request.
        tixiandetai_lv.onRefreshComplete();
    }

    private void loadData(int page) {
        APIParams params = new APIParams();
        params.put("userId", Session.getInstance().getUserId());
        params.put("token", getToken());
        // Pages count from 1, as the reload calls show.
        params.put("pageNo",page);
        params.put("pageSize", 15);
        // The page number is also attached as a string extra next to the request parameter.
        params.putExtra("pageNo", "" + page);
        APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/accountRecord/getAccountRecordList", params, this);
    }

    @APICallback(bean = YuERecordsResult.class, url = "https://203.0.113.10:8070/heika/notOpen/accountRecord/getAccountRecordList")
    public void onGetData(APIResponse resp) {
        YuERecordsResult res = resp.getData();
        // mPageUtil takes in the response and the total before the checks below, so isRefresh,
        // hasData and isLoadMoreEnable see this page's state.
        mPageUtil.onResponse(resp);
        mPageUtil.setLastCount(res.getDatas().getTotal());
        // A refresh response replaces the whole list; a later page is appended, or an empty page
        // gives a no-more-data toast.
        if (mPageUtil.isRefresh(resp)) {
            adapter.replaceAll(res.getDatas().getRows());
        } else {
            if (mPageUtil.hasData(res.getDatas())) {
                adapter.addAll(res.getDatas().getRows());
            } else {
                showToast("没有更多数据");
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // When no more pages exist, no request is sent and onApiCompleted never fires, so the
        // indicator is ended here through TaskManager.fore.
        if (!mPageUtil.isLoadMoreEnable()) {
            showToast("没有更多数据");
            TaskManager.fore(new Runnable() {
                @Override
                public void run() {
                    tixiandetai_lv.onRefreshComplete();
                }
            });
        } else {
            // For example, if page 2 is current, page 3 is requested.
            loadData(mPageUtil.getCurrentPage() + 1);
        }
    }


    /**
     * Binds each balance record to one row: its time and its signed amount.
     */
    class YueAdapter extends KsfcBaseAdapter<YuERecordsResult.YuERecord> {

        public YueAdapter(List<YuERecordsResult.YuERecord> data) {
            super(getApplicationContext(), R.layout.item_yue_detail, data);
        }

        @Override
        protected void convert(KsfcBaseAdapterHelper helper, final YuERecordsResult.YuERecord data) {
            helper.setText(R.id.item_yue_detail_date, data.getTime());
            // Type 1 is shown as an outflow, with a minus sign in opaque red; any other type is
            // shown with a plus sign in green. For example, type 1 with change 50 shows "-50".
            if (data.getType() == 1) {
                helper.setText(R.id.item_yue_detail_money, "-" + data.getChangeNum());
                helper.setTextColor(R.id.item_yue_detail_money,0xffff0000);
            }else{
                helper.setText(R.id.item_yue_detail_money, "+" + data.getChangeNum());
                helper.setTextColor(R.id.item_yue_detail_money,0xff00ff00);
            }
        }
    }
}
