/*
 * Shows a black-card order that the caller put in the intent under "order_detail" as a BlackOrder,
 * filling order number, name, amount and creation date with no network request.
 */
package com.elralio.framework.ui.order;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elralio.framework.beans.BlackOrderListResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

/**
 * 黑卡订单详情
 */
public class OrderDetailVip extends BaseActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.activity_order_detail_vip;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
        getTitleBar().setCenterShow("订单详情");
        // The extra must be present; a launch without it leaves order null and the first setText
        // fails.
        BlackOrderListResult.BlackOrder order = (BlackOrderListResult.BlackOrder) getIntent()
                .getSerializableExtra("order_detail");
        ((TextView) findViewById(R.id.tv_orderNo)).setText("订单号: " + order.getOrderNo());
        ((TextView) findViewById(R.id.tv_orderName)).setText(order.getOrderName());
        ((TextView) findViewById(R.id.tv_orderMoney)).setText("金额: ￥" + order.getMoney());
        ((TextView) findViewById(R.id.tv_createDate)).setText(order.getCreateDate());
    }

    @Override
    public void onApiCompleted() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onTitleRightClick() {
    }
}
