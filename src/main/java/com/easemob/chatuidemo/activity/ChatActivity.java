/*
 * One-to-one chat screen for the user named in the toChatUsername extra, which serves as the
 * conversation id, the title and the recipient of every message. The list always shows the
 * conversation's full message list, reloaded by refresh at start and after each successful send.
 * Text comes from the input box, and locations come back from GaodeMapActivity as an activity
 * result. Tapping a location message opens the same map screen with its coordinates and address.
 */
package com.easemob.chatuidemo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.ui.home.MainActivity;
import com.elralio.framework.ui.mine.MyActitivity;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

/**
 * 与客服的单聊
 */
public class ChatActivity extends BaseActivity {

    /**
     * Request code that links the map result in onActivityResult back to the picker started from
     * container_location.
     */
    private static final int REQUEST_CODE_MAP = 1;

    private String toChatUsername;
    private EditText mEditTextContent;
    private MessageAdapter adapter;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_chat;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // Read once; every later lookup and send uses this value.
        toChatUsername = getIntent().getStringExtra("toChatUsername");
        getTitleBar().setMode(TitleBar.TitleMode.TEXT_TEXT_TEXT);
        getTitleBar().setLeftShow("首页");
        getTitleBar().setCenterShow(toChatUsername);
        getTitleBar().setRightShow("我的");
        mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
        adapter = new MessageAdapter(this);
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EMMessage message = adapter.getItem(position);
                // Only location messages react to taps; the map screen gets latitude, longitude
                // and address as extras.
                if (message.getType() == EMMessage.Type.LOCATION) {
                    Intent intent = new Intent(ChatActivity.this, GaodeMapActivity.class);
                    intent.putExtra("latitude", message.getLatitude());
                    intent.putExtra("longitude", message.getLongitude());
                    intent.putExtra("address", message.getAddress());
                    startActivity(intent);
                }
            }
        });
        setViewClick(R.id.btn_send);
        setViewClick(R.id.container_location);
        refresh();
    }

    private void refresh() {
        // Gives the adapter the conversation's complete message list each time, not only the
        // newest message.
        adapter.replaceAll(EMChatManager.getInstance().getConversation(toChatUsername).getAllMessages());
    }

    /**
     * 发送消息并显示
     */
    private void sendMessage(EMMessage message) {
        // Success refreshes the list and failure toasts the error text; progress reports are
        // ignored.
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
                // Trimmed first, so input made only of spaces sends nothing and leaves the box
                // unchanged.
                String content = mEditTextContent.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
                    // The box is cleared as soon as the send starts, not when it succeeds, so the
                    // text of a failed message is not kept.
                    mEditTextContent.setText("");
                }
                break;
            case R.id.container_location:
                startActivityForResult(new Intent(this, GaodeMapActivity.class), REQUEST_CODE_MAP);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick from this request sends a location; missing coordinate extras fall
        // back to 0.
        if (requestCode == REQUEST_CODE_MAP && resultCode == RESULT_OK) {
            sendMessage(EMMessage.createLocationSendMessage(data.getDoubleExtra("latitude", 0),
                    data.getDoubleExtra("longitude", 0), data.getStringExtra("address"), toChatUsername));
        }
    }

    @Override
    public void onApiCompleted() {
    }

    @Override
    public void onTitleLeftClick() {
        // The left title button opens MainActivity; the right one below opens MyActitivity.
        startActivity(MainActivity.class);
    }

    @Override
    public void onTitleRightClick() {
        startActivity(MyActitivity.class);
    }

    /**
     * Builds one row_message row per message, showing the sender and the content.
     */
    class MessageAdapter extends KsfcBaseAdapter<EMMessage> {

        MessageAdapter(Context context) {
            super(context, R.layout.row_message);
        }

        @Override
        protected void convert(KsfcBaseAdapterHelper helper, EMMessage item) {
            helper.setText(R.id.tv_userid, item.getFrom());
            // Text messages show their body; every other type shows getAddress, which fills the
            // row for location messages.
            helper.setText(R.id.tv_chatcontent, item.getType() == EMMessage.Type.TXT ? item.getText() : item.getAddress());
        }
    }
}
