/*
 * Shows the user's messages as a plain list. On creation it posts the session user id and token to
 * the message-list endpoint, and the annotated callback hands the returned rows to the adapter,
 * which shows each message's title and content.
 */
package com.elralio.framework.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elralio.framework.beans.MessageListResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import java.util.List;

public class MsgCenterActivity extends BaseActivity {

    private ListView lv_msg;
    private MsgAdapter mAdapter;


    @Override
    public void onApiCompleted() {

    }

    @Override
    public void onTitleRightClick() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_msg_center;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
        getTitleBar().setCenterShow("消息");
        // The adapter starts with no data and is attached before the request is sent; rows come
        // only from onGetList.
        mAdapter = new MsgAdapter(null);
        lv_msg = (ListView) findViewById(R.id.lv_msg);
        lv_msg.setAdapter(mAdapter);
        loadData();
    }

    /**
     * Runs once, from onActivityCreate. There is no refresh, so the list reflects the moment the
     * screen opened.
     */
    private void loadData() {
        APIParams params = new APIParams();
        params.put("userId", Session.getInstance().getUserId());
        params.put("token", getToken());
        APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/base/getMessageList", params, this);
        showProgressDialog();
    }

    @APICallback(bean = MessageListResult.class, url = "https://203.0.113.10:8070/heika/notOpen/base/getMessageList")
    public void onGetList(APIResponse resp) {
        MessageListResult res = resp.getData();
        // Rows are read from the response's data object and passed to the adapter through
        // replaceAll.
        mAdapter.replaceAll(res.getDatas().getRows());
    }


    /**
     * Binds each message to item_msg_center, putting its title in the name view and its content in
     * the message view.
     */
    class MsgAdapter extends KsfcBaseAdapter<MessageListResult.MessageBean> {

        public MsgAdapter(List<MessageListResult.MessageBean> data) {
            super(getApplicationContext(), R.layout.item_msg_center, data);
        }

        @Override
        protected void convert(KsfcBaseAdapterHelper helper, MessageListResult.MessageBean msg) {
            helper.setText(R.id.item_msg_name, msg.getTitle());
            helper.setText(R.id.item_msg_message, msg.getContent());
        }
    }

}
