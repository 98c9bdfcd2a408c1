/*
 * Second step of the application, where the user picks the random option or a custom name for the
 * card. The choice and the typed name go into the CardApplyHelper singleton. This screen also
 * reads that singleton when it is created, to restore the earlier choice. When created, it asks
 * the server for the custom-name price, shows it on the custom option and stores it in the helper.
 * Next then opens InputAddressActivity.
 */
package com.elralio.framework.ui.blackcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import org.simple.eventbus.Subcriber;

public class CustomNameActivity extends BaseActivity {


    private int currentType = -1;
    private Double customMoney=0.0;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK only when the context is not an Activity, as Android requires in
     * that case.
     */
    public static void open(Context context) {
        Intent it = new Intent(context, CustomNameActivity.class);
        if (!(context instanceof Activity)) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(it);
    }


    @Override
    public void onTitleRightClick() {

    }

    /**
     * The same order_submit event that closes the other steps also closes this one.
     */
    @Subcriber(tag = "order_submit")
    public void onOrderSubmit(String orderNo) {
        finish();
    }

    @Override
    public void onApiCompleted() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_pre:
                finish();
                break;
            case R.id.bt_next:
                // A name is required only when the custom option is active; with the random
                // option, Next goes on without touching the stored cardName.
                if (CardApplyHelper.getInstance().isCustomName) {
                    EditText et_name = (EditText) findViewById(R.id.et_name);
                    String name = et_name.getText().toString();
                    if (TextUtils.isEmpty(name)) {
                        showToast("请填写定制的姓名");
                        return;
                    }
                    CardApplyHelper.getInstance().cardName = name;
                }
                  InputAddressActivity.open(this);
                break;
            case R.id.ll_type_random:
                // switch2Type only repaints the tiles, so calling it before updating the flag does
                // not change the outcome.
                switch2Type(0);
                CardApplyHelper.getInstance().isCustomName = false;
                break;
            case R.id.ll_type_choice:
                switch2Type(1);
                CardApplyHelper.getInstance().isCustomName = true;
                break;
        }
    }



    @Override
    protected int getLayoutID() {
        return R.layout.activity_custom_name;
    }

    private TextView tv_choice_title;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
        getTitleBar().setCenterShow("黑卡申请");
        setViewClick(R.id.ll_type_random);
        setViewClick(R.id.ll_type_choice);
        setViewClick(R.id.bt_pre);
        setViewClick(R.id.bt_next);
        // Restores the option saved in the helper, so returning to this screen shows the earlier
        // choice.
        if (CardApplyHelper.getInstance().isCustomName) {
            switch2Type(1);
        } else {
            switch2Type(0);
        }
        getCustomNamePrice();

    }

    private void getCustomNamePrice() {
        APIParams params = new APIParams();
        params.put("token", getToken());
        APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/base/getCustomNameMoney", params, this);
    }

    @APICallback(bean = KsfcBaseResult.class, url = "https://203.0.113.10:8070/heika/notOpen/base/getCustomNameMoney")
    public void onGetCustomPrice(APIResponse resp) {
        // The price arrives as the response message text. If that text does not parse as a number,
        // the error is shown and neither the label nor the helper's price changes. Example: a
        // message of "30" gives a label ending in "+￥30.0" and a customNamePrice of 30.0.
        String message = resp.getMessage();
        try {
            customMoney = Double.valueOf(message);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            resp.showErrorMsg();
            return;
        }
        tv_choice_title = (TextView) findViewById(R.id.tv_choice_title);
        tv_choice_title.setText("定制姓名   +￥" + customMoney);
        CardApplyHelper.getInstance().customNamePrice = customMoney;
    }

    /**
     * Resets both tiles to normal, then highlights the chosen one; the name field is visible only
     * for the custom option (type 1).
     */
    private void switch2Type(int type) {
        currentType = type;
        View ll_type_random = findViewById(R.id.ll_type_random);
        View ll_type_choice = findViewById(R.id.ll_type_choice);
        TextView tv_random_title = (TextView) findViewById(R.id.tv_random_title);
        TextView tv_random_des = (TextView) findViewById(R.id.tv_random_des);
        TextView tv_choice_title = (TextView) findViewById(R.id.tv_choice_title);
        TextView tv_choice_des = (TextView) findViewById(R.id.tv_choice_des);
        findViewById(R.id.et_name).setVisibility(View.GONE);
        ll_type_random.setBackgroundResource(R.drawable.type_normal);
        ll_type_choice.setBackgroundResource(R.drawable.type_normal);
        tv_random_title.setTextColor(getResources().getColor(R.color.black));
        tv_random_des.setTextColor(getResources().getColor(R.color.black));
        tv_choice_title.setTextColor(getResources().getColor(R.color.black));
        tv_choice_des.setTextColor(getResources().getColor(R.color.black));
        switch (type) {
            case 0:
                ll_type_random.setBackgroundResource(R.drawable.type_select);
                tv_random_title.setTextColor(getResources().getColor(R.color.vip_choice_color));
                tv_random_des.setTextColor(getResources().getColor(R.color.vip_choice_color));
                break;
            case 1:
                findViewById(R.id.et_name).setVisibility(View.VISIBLE);
                ll_type_choice.setBackgroundResource(R.drawable.type_select);
                tv_choice_title.setTextColor(getResources().getColor(R.color.vip_choice_color));
                tv_choice_des.setTextColor(getResources().getColor(R.color.vip_choice_color));
                break;
        }
    }
}
