/*
 * Third step of the application, which collects the receiver's details and a delivery option. The
 * two option tiles set the helper's yunfei to 0.0 or 20.0, and on creation the highlighted tile is
 * restored from whether yunfei is above zero. Next checks the receiver fields, copies them into
 * CardApplyHelper and opens ApplySubmitActivity. The order title field is prefilled from the
 * helper.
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
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import org.simple.eventbus.Subcriber;

public class InputAddressActivity extends BaseActivity {


    private EditText et_ordertitle;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_address;
    private EditText et_content;

    private int currentType = -1;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK only when the context is not an Activity, as Android requires in
     * that case.
     */
    public static void open(Context context) {
        Intent it = new Intent(context, InputAddressActivity.class);
        if (!(context instanceof Activity)) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(it);
    }


    /**
     * Closes this screen along with the other steps when an order_submit event is posted.
     */
    @Subcriber(tag = "order_submit")
    public void onOrderSubmit(String orderNo) {
        finish();
    }

    @Override
    public void onTitleRightClick() {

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
                submit();
                break;
            // onActivityCreate reads yunfei back to choose the tile, so 0.0 restores this option
            // and any value above zero restores the other.
            case R.id.ll_type_random:
                switch2Type(0);
                CardApplyHelper.getInstance().yunfei = 0.0;
                break;
            case R.id.ll_type_choice:
                switch2Type(1);
                CardApplyHelper.getInstance().yunfei = 20.0;
                break;
        }
    }

    /**
     * Checks name, phone and address in that order and stops at the first empty one with a toast,
     * while the remark may be empty. The four values are written to the helper only once all three
     * checks pass, so a failed check leaves the earlier stored values unchanged. The fields it
     * reads are looked up in onActivityCreate.
     */
    private void submit() {
        String name = et_name.getText().toString();
        String phone = et_phone.getText().toString();
        String address = et_address.getText().toString();
        String content = et_content.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入收件人姓名");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入收件人联系电话");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            showToast("请输入收件地址");
            return;
        }
        CardApplyHelper.getInstance().receiveName = name;
        CardApplyHelper.getInstance().receivePhone = phone;
        CardApplyHelper.getInstance().receiveAddress = address;
        CardApplyHelper.getInstance().receiveContent = content;
        ApplySubmitActivity.open(this);
    }


    @Override
    protected int getLayoutID() {
        return R.layout.activity_card_address;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
        getTitleBar().setCenterShow("黑卡申请");
        setViewClick(R.id.ll_type_random);
        setViewClick(R.id.ll_type_choice);
        setViewClick(R.id.bt_pre);
        setViewClick(R.id.bt_next);
        // Example: a yunfei of 20.0 from an earlier visit highlights tile 1, and 0.0 highlights
        // tile 0.
        if (CardApplyHelper.getInstance().yunfei > 0.0) {
            switch2Type(1);
        } else {
            switch2Type(0);
        }

        // The input fields are looked up here, which submit depends on.
        et_ordertitle = (EditText) findViewById(R.id.et_ordertitle);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_address = (EditText) findViewById(R.id.et_address);
        et_content = (EditText) findViewById(R.id.et_content);
        et_ordertitle.setText(CardApplyHelper.getInstance().getOrderTitle());
    }

    /**
     * Resets both tiles to normal, then highlights the chosen one; unlike the earlier steps,
     * neither option shows or hides any extra field.
     */
    private void switch2Type(int type) {
        currentType = type;
        View ll_type_random = findViewById(R.id.ll_type_random);
        View ll_type_choice = findViewById(R.id.ll_type_choice);
        TextView tv_random_title = (TextView) findViewById(R.id.tv_random_title);
        TextView tv_random_des = (TextView) findViewById(R.id.tv_random_des);
        TextView tv_choice_title = (TextView) findViewById(R.id.tv_choice_title);
        TextView tv_choice_des = (TextView) findViewById(R.id.tv_choice_des);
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
                ll_type_choice.setBackgroundResource(R.drawable.type_select);
                tv_choice_title.setTextColor(getResources().getColor(R.color.vip_choice_color));
                tv_choice_des.setTextColor(getResources().getColor(R.color.vip_choice_color));
                break;
        }

    }

}
