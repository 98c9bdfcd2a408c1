/*
 * Shows the fields of one customer-service order passed in the launching intent under the key
 * "order", together with the goods description and image. open is the entry point that puts the
 * order in the intent, and onActivityCreate reads it back once.
 */
package com.elralio.framework.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elralio.framework.beans.KfOrderListResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * @Title: KfOrderDetailActivity
 * @Package com.elralio.framework.ui.order
 */

public class KfOrderDetailActivity extends BaseActivity {

    KfOrderListResult.KfOrder order;

    /**
     * The order travels as a Serializable extra; onActivityCreate reads it back with
     * getSerializableExtra under the same "order" key.
     */
    public static void open(Context context, KfOrderListResult.KfOrder item) {
        Intent intent = new Intent(context, KfOrderDetailActivity.class);

        intent.putExtra("order", item);

        context.startActivity(intent);
    }

    @Override
    public void onTitleRightClick() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_kforder_detail;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {

        // Returns null when the extra is absent, for example when this screen is launched without
        // going through open.
        order = (KfOrderListResult.KfOrder) getIntent().getSerializableExtra("order");

        getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
        getTitleBar().setCenterShow("客服订单详情");

        TextView tv_orderNo = (TextView) findViewById(R.id.tv_orderNo);
        TextView tv_orderTitle = (TextView) findViewById(R.id.tv_orderTitle);
        TextView tv_orderWay = (TextView) findViewById(R.id.tv_orderWay);
        TextView tv_orderStartTime = (TextView) findViewById(R.id.tv_orderStartTime);
        TextView tv_orderReceiveName = (TextView) findViewById(R.id.tv_orderReceiveName);
        TextView tv_orderAddress = (TextView) findViewById(R.id.tv_orderAddress);
        TextView tv_orderDesc = (TextView) findViewById(R.id.tv_orderDesc);
        TextView tv_orderMoney = (TextView) findViewById(R.id.tv_orderMoney);
        TextView tv_goodDesc = (TextView) findViewById(R.id.tv_goodDesc);
        ImageView iv_good = (ImageView) findViewById(R.id.iv_good);


        // With no order, the screen shows a toast and closes, and every label is left unfilled.
        if (order == null) {
            showToast("订单不存在");
            finish();
        } else {

            // Each label is built as a fixed caption followed by the value, so a null field shows
            // as the text "null".
            tv_orderNo.setText("订单编号: " + order.getOrderNo());
            tv_orderTitle.setText("订单标题: " + order.getOrderTitle());
            tv_orderWay.setText("线路: " + order.getTourismLine());
            tv_orderStartTime.setText("开始时间: " + order.getStartDate());
            tv_orderReceiveName.setText("收货人: " + order.getReceivePeople());
            tv_orderAddress.setText("地址: " + order.getReceiveAddress());
            tv_orderDesc.setText("订单描述: " + order.getOrderDesc());
            tv_orderMoney.setText("金额: ￥" + order.getMoney());

            tv_goodDesc.setText(order.getGoodsDesc());
            // The order stores the image path relative to the server, so the host prefix is added
            // before the image is loaded.
            ImageLoader.getInstance().displayImage("https://203.0.113.10:8070" + order.getGoodsImg(), iv_good);
        }

    }

    @Override
    public void onApiCompleted() {

    }
}
