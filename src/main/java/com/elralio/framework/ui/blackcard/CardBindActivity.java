/*
 * Binds an existing card by number and password. Tapping bind reads and trims both fields, asks
 * for whichever is empty (number first), and otherwise posts them with the user id and token and
 * shows a progress dialog. The callback, matched by the same URL, finishes the screen on success
 * or shows the server's message and stays open so the user can try again.
 */
package com.elralio.framework.ui.blackcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elralio.framework.beans.BindCardResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

/*
 * 类描述:黑卡绑定
 * 
 */
public class CardBindActivity extends BaseActivity {

    private EditText cardNum;
    private EditText cardPass;

    /**
     * Captured at tap time and read by bindCard, so the request carries what was typed at that
     * moment.
     */
    private String cardNumStr;
    private String cardPassStr;

    public static void open(Context context) {
        Intent data = new Intent(context, CardBindActivity.class);
        if (!(context instanceof Activity)) {
            data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(data);
    }

    @Override
    public void onApiCompleted() {

    }

    @Override
    public void onTitleRightClick() {

    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_cardbind;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
        getTitleBar().setCenterShow("黑卡绑定");
        // Only the bind button is routed to onClick.
        setViewClick(R.id.act_cardbind_bind);
        initView();
    }

    private void initView() {
        cardNum = (EditText) findViewById(R.id.act_cardbind_cardnum);
        cardPass = (EditText) findViewById(R.id.act_cardbind_cardpass);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.act_cardbind_bind:
            // Trimming means input of only spaces counts as empty.
            cardNumStr = cardNum.getText().toString().trim();
            cardPassStr = cardPass.getText().toString().trim();
            if (TextUtils.isEmpty(cardNumStr)) {
                showToast("请输入卡号");
            } else if (TextUtils.isEmpty(cardPassStr)) {
                showToast("请输入密码");
            } else {
                bindCard();
            }
            break;
        }
    }

    private void bindCard() {
        APIParams params = new APIParams();
        params.put("userId", Session.getInstance().getUserId());
        params.put("token", getToken());
        params.put("cardNumber", cardNumStr);
        params.put("password", cardPassStr);
        APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/userBlackCard/bangdingCard", params, this);
        showProgressDialog();
    }

    @APICallback(bean = BindCardResult.class, url = "https://203.0.113.10:8070/heika/notOpen/userBlackCard/bangdingCard")
    public void onCardBound(APIResponse resp, boolean isSuccess) {
        if (isSuccess) {
            showToast("绑定成功");
            finish();
        } else {
            showToast(resp.getMessage());
        }
    }
}
