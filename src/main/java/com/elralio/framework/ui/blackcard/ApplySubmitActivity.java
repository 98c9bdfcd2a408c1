/*
 * Last step of the card application: shows a summary built by CardApplyHelper and, on Next, posts
 * the order using every field the earlier steps stored in the helper. The response callback opens
 * payment with the server's order number and amount, closes this screen and posts an
 * "order_submit" event, which CardApplyActivity listens for so it closes too. Previous simply
 * finishes and goes back a step.
 */
package com.elralio.framework.ui.blackcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elralio.framework.beans.OrderCreateResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.ui.order.PayActivity;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import org.simple.eventbus.EventBus;

/*
 * 类描述:黑卡申请确认
 * 
 */
public class ApplySubmitActivity extends BaseActivity {

    public static void open(Context context) {
        Intent data = new Intent(context, ApplySubmitActivity.class);
        // A non-Activity context has no task to start into, so a new task is requested.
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
        return R.layout.activity_apply_submit;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_pre:
            finish();
            break;
        case R.id.bt_next:
            submit();
            break;
        default:
            break;
        }
    }

    private void submit() {
        APIParams params = new APIParams();
        params.put("userId", Session.getInstance().getUserId());
        params.put("token", getToken());
        // Locally computed total, e.g. level 1000, a chosen number costing 200 and a custom name
        // at 50 give 1250; with a random number the number's price is left out.
        params.put("money", CardApplyHelper.getInstance().getOrderMoney());

        // Number fields are sent only when the number step stored one.
        if (CardApplyHelper.getInstance().cardNum != null) {
            params.put("cardType", CardApplyHelper.getInstance().cardNum.getType());
            params.put("cardNumber", CardApplyHelper.getInstance().cardNum.getCardNumber());
            params.put("cardNumId", CardApplyHelper.getInstance().cardNum.getId());
        }

        if (CardApplyHelper.getInstance().isCustomName) {
            params.put("customFlag", 1);
            params.put("customName", CardApplyHelper.getInstance().cardName);
        } else {
            params.put("customFlag", 0);
        }

        if (CardApplyHelper.getInstance().level != null) {
            params.put("levelId", CardApplyHelper.getInstance().level.getId());
            params.put("levelName", CardApplyHelper.getInstance().level.getName());
        }

        params.put("receivePeople", CardApplyHelper.getInstance().receiveName);
        params.put("receivePhone", CardApplyHelper.getInstance().receivePhone);
        params.put("receiveAddress", CardApplyHelper.getInstance().receiveAddress);
        if (!TextUtils.isEmpty(CardApplyHelper.getInstance().receiveContent)) {
            params.put("remarks", CardApplyHelper.getInstance().receiveContent);
        }

        // Freight above zero adds expressMoney and one delivery name; at zero only a different
        // delivery name is sent.
        if (CardApplyHelper.getInstance().yunfei > 0) {
            params.put("expressMoney", CardApplyHelper.getInstance().yunfei);
            params.put("deliveryName", "顺丰");
        } else {
            params.put("deliveryName", "EMS");
        }

        // Type "2" marks an upgrade of an existing card and "1" a new application.
        if (CardApplyHelper.getInstance().isUpgrade) {
            params.put("type", "2");
        } else {
            params.put("type", "1");
        }
        params.put("payType", "");

        APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/blackCardOrder/putOrder", params, this);
    }

    /**
     * Matched to the request by the same URL passed to doPost in submit.
     */
    @APICallback(bean = OrderCreateResult.class, url = "https://203.0.113.10:8070/heika/notOpen/blackCardOrder/putOrder")
    public void onPutOrder(APIResponse resp) {
        OrderCreateResult res = resp.getData();
        // Payment uses the order number and amount returned by the server, not the local total.
        PayActivity.goPay(this, res.getDatas().getOrderNo(), res.getDatas().getMoney());
        finish();
        // The tag must match CardApplyActivity's subscriber, which closes the first step once the
        // order exists.
        EventBus.getDefault().post("", "order_submit");
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
        getTitleBar().setCenterShow("黑卡申请");
        setViewClick(R.id.bt_pre);
        setViewClick(R.id.bt_next);
        TextView tv_info = (TextView) findViewById(R.id.tv_info);
        // Relies on the helper having been filled by earlier screens; unset fields are whatever
        // the helper holds.
        tv_info.setText(CardApplyHelper.getInstance().createOrderInfo());
    }

}
