/*
 * Shows one product question with a paged list of its replies, and lets a logged-in user reply
 * either to the question or to any reply. openDetail passes the question as a serializable extra.
 * onActivityCreate restores it, builds a header from it and requests page 1. Pulling down or
 * receiving a prod_reply event reloads page 1, pulling up requests the next page, and onGetData
 * either replaces or appends rows based on mPageUtil. Reply taps open AskActivity.reply, or the
 * login screen when the session has no user id.
 */
package com.elralio.framework.ui.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elralio.framework.ImageLoaderUtil;
import com.elralio.framework.beans.ProdQReplyResult;
import com.elralio.framework.beans.ProdQResult;
import com.elralio.framework.beans.UserInfo;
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

public class ProdQDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    public static void openDetail(Context c, ProdQResult.Q q) {
        Intent i = new Intent(c, ProdQDetailActivity.class);
        if (!(c instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        i.putExtra("q", q);
        c.startActivity(i);
    }

    /**
     * Paging state shared between requests and responses. onGetData feeds it each response and the
     * total count, and onPullUpToRefresh reads isLoadMoreEnable and getCurrentPage from it.
     */
    QAAdapter mAdapter;
    PageUtil mPageUtil = new PageUtil();

    private EditText et_comment;
    private PullToRefreshListView lv;
    /**
     * Restored from the Intent before initHeader and loadData, because both read it.
     */
    private ProdQResult.Q q;

    @Override
    public void onTitleRightClick() {

    }

    /**
     * Only the header's reply button is handled here. That reply targets the question itself, with
     * the asker as the user being answered and the session user as the replier.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ask_reply:
                if (TextUtils.isEmpty(Session.getInstance().getUserId())) {//需要登录
                    LoginActivity.login(this);
                } else {
                    UserInfo me = Session.getInstance().getUserInfo();
                    AskActivity.reply(this, q.getId(), me.getUserId(), me.getNickName(), q.getUserId(), q.getNickName());
                }
                break;
        }
    }

    @Override protected int getLayoutID() {
        return R.layout.activity_prod_q_detail;
    }

    /**
     * Order matters. q must be restored before initHeader and loadData. The header is added before
     * setAdapter, and the adapter starts with no rows. Mode.BOTH turns on both pull directions.
     */
    @Override protected void onActivityCreate(Bundle savedInstanceState) {
        q = (ProdQResult.Q) getIntent().getSerializableExtra("q");
        getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
        getTitleBar().setCenterShow("问题详情");
        lv = (PullToRefreshListView) findViewById(R.id.lv);
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        lv.setOnRefreshListener(this);
        initHeader();
        mAdapter = new QAAdapter(this, null);
        lv.setAdapter(mAdapter);

        // The progress dialog opens after the first request has been issued.
        loadData(1);
        showProgressDialog();
    }

    /**
     * Triggered by AskActivity.onReply after a reply is submitted. Reloading from page 1 makes the
     * new reply show up.
     */
    @Subcriber(tag = "prod_reply")
    public void onReply(String event) {
        loadData(1);
    }

    /**
     * The question is shown as a list header using the same row layout as a question entry. The
     * photo path is appended to the server base to form the avatar's image address.
     */
    private void initHeader() {
        View header = View.inflate(this, R.layout.item_prod_q, null);
        ImageView iv_head = (ImageView) header.findViewById(R.id.iv_head);
        TextView tv_username = (TextView) header.findViewById(R.id.tv_username);
        TextView tv_asktime = (TextView) header.findViewById(R.id.tv_asktime);
        TextView tv_content = (TextView) header.findViewById(R.id.tv_content);
        TextView tv_ask = (TextView) header.findViewById(R.id.tv_ask_reply);
        tv_ask.setOnClickListener(this);

        ImageLoaderUtil.getImageLoader().displayImage("https://203.0.113.10:8070" + q.getPhoto(), iv_head);
        tv_username.setText(q.getNickName());
        tv_content.setText(q.getContent());
        tv_asktime.setText(q.getCreateDate());
        lv.getRefreshableView().addHeaderView(header);
    }

    /**
     * Page numbers start at 1, since loadData(1) is the refresh call. Every request asks for 15
     * rows and sends the session token.
     */
    private void loadData(int page) {
        APIParams params = new APIParams();
        params.put("problemId", q.getId());
        params.put("token", getToken());
        params.put("pageNo", page);
        params.put("pageSize", 15);
        APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/open/problem/getProblemDetailList", params, this);// 请求列表
    }

    /**
     * First stops the pull indicator, then passes the response and total to mPageUtil. A refresh
     * response replaces all rows. Otherwise the rows are appended if the page has data, and if it
     * has none a toast says there is no more data.
     */
    @APICallback(bean = ProdQReplyResult.class, url = "https://203.0.113.10:8070/heika/open/problem/getProblemDetailList")
    public void onGetData(APIResponse resp) {
        lv.onRefreshComplete();

        ProdQReplyResult res = resp.getData();
        mPageUtil.onResponse(resp);
        mPageUtil.setLastCount(res.getDatas().getTotal());
        if (mPageUtil.isRefresh(resp)) {
            mAdapter.replaceAll(res.getDatas().getRows());
        } else {
            if (mPageUtil.hasData(res.getDatas())) {
                mAdapter.addAll(res.getDatas().getRows());
            } else {
                showToast("没有更多数据");
            }
        }
    }

    /**
     * A general completion hook that also ends the pull indicator.
     */
    @Override
    public void onApiCompleted() {
        lv.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData(1);
    }

    /**
     * When paging reports no more data, a toast is shown and the indicator is ended via
     * TaskManager.fore. Otherwise the next page is requested; for example, page 3 after page 2 has
     * loaded.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!mPageUtil.isLoadMoreEnable()) {
            showToast("没有更多数据");
            TaskManager.fore(new Runnable() {
                @Override
                public void run() {
                    lv.onRefreshComplete();
                }
            });
            return;
        }
        loadData(mPageUtil.getCurrentPage() + 1);
    }


    /**
     * Binds each reply row to who replied, whom they answered, when, and the text. The row's reply
     * button starts a reply within the same question, taken from getProblemId, aimed at that row's
     * replier.
     */
    class QAAdapter extends KsfcBaseAdapter<ProdQReplyResult.Reply> {

        public QAAdapter(Context context, List<ProdQReplyResult.Reply> data) {
            super(context, R.layout.item_prod_q_reply, data);
        }

        /**
         * data is final so the click listener can read it. A login check runs on each tap rather
         * than once at bind time.
         */
        @Override protected void convert(KsfcBaseAdapterHelper helper, final ProdQReplyResult.Reply data) {
            helper.setText(R.id.tv_user1, data.getAnswerName());
            helper.setText(R.id.tv_user2, data.getAnswerObjectName());
            helper.setText(R.id.tv_replytime, data.getCreateDate());
            helper.setText(R.id.tv_content, data.getContent());
            helper.setOnClickListener(R.id.tv_reply_reply, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(Session.getInstance().getUserId())) {//需要登录
                        LoginActivity.login(ProdQDetailActivity.this);
                    } else {
                        UserInfo me = Session.getInstance().getUserInfo();
                        AskActivity.reply(ProdQDetailActivity.this, data.getProblemId(), me.getUserId(), me.getNickName(), data.getAnswerId(), data.getAnswerName());
                    }
                }
            });
        }

    }
}
