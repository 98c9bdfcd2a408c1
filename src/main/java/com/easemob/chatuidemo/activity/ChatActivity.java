package com.easemob.chatuidemo.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

/**
 * 与客服的单聊
 */
public class ChatActivity extends BaseActivity {

    private String toChatUsername;
    private EditText mEditTextContent;
    private MessageAdapter adapter;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_chat;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        toChatUsername = getIntent().getStringExtra("toChatUsername");
        getTitleBar().setMode(TitleBar.TitleMode.NULL_TEXT_NULL);
        getTitleBar().setCenterShow(toChatUsername);
        mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
        adapter = new MessageAdapter(this);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        setViewClick(R.id.btn_send);
        refresh();
    }

    private void refresh() {
        adapter.replaceAll(EMChatManager.getInstance().getConversation(toChatUsername).getAllMessages());
    }

    /**
     * 发送消息并显示
     */
    private void sendMessage(EMMessage message) {
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                refresh();
            }

            @Override
            public void onError(int code, String message) {
                showToast(message);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                String content = mEditTextContent.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
                    mEditTextContent.setText("");
                }
                break;
        }
    }

    @Override
    public void onApiCompleted() {
    }

    @Override
    public void onTitleRightClick() {
    }

    class MessageAdapter extends KsfcBaseAdapter<EMMessage> {

        MessageAdapter(Context context) {
            super(context, R.layout.row_message);
        }

        @Override
        protected void convert(KsfcBaseAdapterHelper helper, EMMessage item) {
            helper.setText(R.id.tv_userid, item.getFrom());
            helper.setText(R.id.tv_chatcontent, item.getType() == EMMessage.Type.TXT ? item.getText() : item.getAddress());
        }
    }
}
