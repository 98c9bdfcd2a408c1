/*
 * Shows a pull-to-refresh list of questions for one product, loaded from the server fifteen at a
 * time. openQA passes the product id in the intent, and onActivityCreate reads it and requests
 * page 1. onGetData then either replaces the adapter's rows (page 1) or appends them (later
 * pages), while a shared PageUtil keeps the last page number and the server's total. Pull-down,
 * and any event tagged prod_ask, reload page 1; pull-up asks for the next page only while PageUtil
 * allows it. The ask button sends users without a session user id to login first.
 */
package com.elralio.framework.ui.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.elralio.framework.beans.ProdQResult;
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
import com.elralio.framework.ui.login.LoginActivity;
import com.elralio.framework.utils.PageUtil;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import java.util.List;

import org.simple.eventbus.Subcriber;

public class QAActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private QAdapter mAdapter;
    private PullToRefreshListView lv;

    private String proID;

    /**
     * Starting an activity from a context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK,
     * so the flag is added only in that case.
     */
    public static void openQA(Context context, String proID) {
        Intent intent = new Intent(context, QAActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("proID", proID);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_qa_list;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        this.getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
        this.getTitleBar().setCenterShow("问题列表");

        proID = getIntent().getStringExtra("proID");

        this.setViewClick(R.id.bt_ask);

        this.lv = (PullToRefreshListView) findViewById(R.id.lv);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which asks for the next page;
        // the two OnRefreshListener2 callbacks below handle them.
        this.lv.setMode(PullToRefreshBase.Mode.BOTH);
        this.lv.setOnRefreshListener(this);

        // Starts with no rows; the first response fills it through replaceAll because it is for
        // page 1.
        mAdapter = new QAdapter(this, null);
        this.lv.setAdapter(mAdapter);

        this.loadData(1);
        this.showProgressDialog();
    }

    /**
     * Reloads from page 1 whenever an event tagged prod_ask is posted, so a newly asked question
     * appears without a manual pull.
     */
    @Subcriber(tag = "prod_ask")
    public void onAsk(String v) {
        this.loadData(1);
    }

    @Override
    public void onTitleRightClick() {

    }

    /**
     * Every request asks for 15 rows, the same threshold PageUtil.isLoadMoreEnable compares
     * against. PageUtil later casts the pageNo value read back from these params to Integer, so it
     * is put here as an int.
     */
    private void loadData(int page) {
        APIParams params = new APIParams();
        params.put("productId", proID);
        params.put("token", this.getToken());
        params.put("pageNo", page);
        params.put("pageSize", 15);
        APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/open/problem/getProblemList", params, this);
    }

    /**
     * Holds the last requested page number and the server total, which together decide whether
     * pull-up may load more.
     */
    PageUtil mPageUtil = new PageUtil();

    @APICallback(bean = ProdQResult.class, url = "https://203.0.113.10:8070/heika/open/problem/getProblemList")
    public void onGetData(APIResponse resp) {
        // Ends the pull animation as soon as data arrives; onApiCompleted does the same for calls
        // that end without data.
        this.lv.onRefreshComplete();
        ProdQResult res = resp.getData();

        // Order matters: onResponse records the page just received, so the next pull-up asks for
        // that page + 1 (after page 2 it requests page 3).
        this.mPageUtil.onResponse(resp);
        this.mPageUtil.setLastCount(res.getDatas().getTotal());
        // A page-1 response replaces all rows, so a refresh after paging shows only the first 15
        // again. A later page is appended, or a no-more-data toast is shown when it came back
        // empty.
        if (this.mPageUtil.isRefresh(resp)) {
            mAdapter.replaceAll(res.getDatas().getRows());
        } else {
            if (this.mPageUtil.hasData(res.getDatas())) {
                mAdapter.addAll(res.getDatas().getRows());
            } else {
                this.showToast("没有更多数据");
            }
        }
    }

    @Override
    public void onApiCompleted() {
        this.lv.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        this.loadData(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Compares the server total, not the rows shown, with 15. A total of 12 stops here; a
        // total of 40 lets every pull-up through until a page returns empty.
        if (!mPageUtil.isLoadMoreEnable()) {
            this.showToast("没有更多数据");
            // No request is made in this case, so the pull-up indicator has to be closed here;
            // completion is handed to TaskManager.fore instead of waiting for onApiCompleted.
            TaskManager.fore(new Runnable() {
                @Override
                public void run() {
                    lv.onRefreshComplete();
                }
            });
            return;
        }
        this.loadData(mPageUtil.getCurrentPage() + 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ask:
                // An empty or null session user id means no one is logged in, so the login screen
                // opens instead of the ask screen.
                if (TextUtils.isEmpty(Session.getInstance().getUserId())) {
                    LoginActivity.login(this);
                    return;
                }
                AskActivity.ask(this, proID);
                break;
            default:
                break;
        }
    }

    class QAdapter extends KsfcBaseAdapter<ProdQResult.Q> {

        public QAdapter(Context context, List<ProdQResult.Q> data) {
            super(context, R.layout.item_prod_q, data);
        }

        @Override
        protected void convert(KsfcBaseAdapterHelper helper, final ProdQResult.Q data) {
            // Photo paths from the server are relative, so the server base is prefixed before
            // loading.
            helper.displayImage(R.id.iv_head, "https://203.0.113.10:8070" + data.getPhoto());
            helper.setText(R.id.tv_username, data.getNickName());
            helper.setText(R.id.tv_asktime, data.getCreateDate());
            helper.setText(R.id.tv_content, data.getContent());
            // Both the reply label and the whole row open the same detail screen for this
            // question.
            helper.setOnClickListener(R.id.tv_ask_reply, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProdQDetailActivity.openDetail(QAActivity.this, data);
                }
            });
            helper.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProdQDetailActivity.openDetail(QAActivity.this, data);
                }
            });
        }
    }
}
