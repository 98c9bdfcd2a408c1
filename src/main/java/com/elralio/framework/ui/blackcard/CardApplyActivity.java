/*
 * First step of the card application: loads the membership level list from the server, shows it
 * through TypeAdapter and stores the tapped level in CardApplyHelper. Next is allowed only once a
 * level is chosen, and opens the number-choice step. Upgrade mode is on when the launching intent
 * asks for it, or whenever the session already holds card info. In that mode levels at or below
 * the current one are greyed and ignore taps. The screen closes itself when ApplySubmitActivity
 * posts the "order_submit" event after an order is placed.
 */
package com.elralio.framework.ui.blackcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elralio.framework.beans.VipLevelListResult;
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

import org.simple.eventbus.Subcriber;

/*
 * 类描述:黑卡申请第一步，选择会籍
 * 
 * 已持有黑卡时按升级模式处理
 */
public class CardApplyActivity extends BaseActivity {

    // 会员等级选择
    private TypeAdapter adapter;

    // 会员升级模式
    private boolean upgradeMode = false;

    /**
     * Shown only in upgrade mode when card info exists; otherwise left in its layout state.
     */
    private TextView tv_currentLevel;

    /**
     * 以升级模式打开
     * 
     * @param context
     */
    public static void cardUpgrade(Context context) {
        Intent data = new Intent(context, CardApplyActivity.class);
        if (!(context instanceof Activity)) {
            data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Read in onActivityCreate to start in upgrade mode.
        data.putExtra("upgradeMode", true);
        context.startActivity(data);
    }

    public static void cardApply(Context context) {
        Intent data = new Intent(context, CardApplyActivity.class);
        if (!(context instanceof Activity)) {
            data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(data);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_card_apply;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // Replaces the shared helper so answers from an earlier, unfinished application do not
        // carry over; this must come before isUpgrade is stored, or that value would be wiped.
        CardApplyHelper.getInstance().clear();
        getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
        getTitleBar().setCenterShow("黑卡申请");
        // 默认申请
        upgradeMode = getIntent().getBooleanExtra("upgradeMode", false);
        // Holding a card forces upgrade mode even when opened through cardApply.
        if (Session.getInstance().getCardInfo() != null) {
            upgradeMode = true;
        }

        setViewClick(R.id.bt_next);
        ListView lv_types = (ListView) findViewById(R.id.lv_types);
        // Starts with no rows; onGetList fills it when the level list arrives.
        adapter = new TypeAdapter(this, null);
        lv_types.setAdapter(adapter);

        // Submitted later as the order type by ApplySubmitActivity.
        CardApplyHelper.getInstance().isUpgrade = upgradeMode;

        tv_currentLevel = (TextView) findViewById(R.id.tv_currentLevel);
        if (upgradeMode && Session.getInstance().getCardInfo() != null) {
            tv_currentLevel.setVisibility(View.VISIBLE);
            tv_currentLevel.setText("您当前会籍:" + Session.getInstance().getCardInfo().getCardLevel() + "。可升级为:");
        }

        loadData();
    }

    @Override
    public void onApiCompleted() {

    }

    /**
     * Called through the event bus; the tag must equal the string ApplySubmitActivity posts.
     */
    @Subcriber(tag = "order_submit")
    public void onOrderSubmit(String event) {
        finish();
    }

    @Override
    public void onTitleRightClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_next:
            // The helper's level, not the adapter's highlight, decides whether Next may proceed.
            if (CardApplyHelper.getInstance().level == null) {
                showToast("请选择会籍");
            } else {
                // 进入下一步，选号
                CardNumberChoiceActivity.open(this);
            }
            break;
        default:
            break;
        }
    }

    private void loadData() {
        APIParams params = new APIParams();
        params.put("token", getToken());
        // Answer arrives in onGetList, matched by this URL.
        APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/blackCardLevel/getLevelList", params, this);
    }

    @APICallback(bean = VipLevelListResult.class, url = "https://203.0.113.10:8070/heika/notOpen/blackCardLevel/getLevelList")
    public void onGetList(APIResponse resp) {
        VipLevelListResult res = resp.getData();
        // Replaces all rows and redraws the list.
        adapter.replaceAll(res.getDatas().getRows());
    }

    class TypeAdapter extends KsfcBaseAdapter<VipLevelListResult.VIPLevel> {

        /**
         * Row index of the highlighted level; -1 means none, so no row starts highlighted.
         */
        private int choicePos = -1;

        public TypeAdapter(Context context, List<VipLevelListResult.VIPLevel> data) {
            super(context, R.layout.item_vip_type, data);
        }

        @Override
        protected void convert(final KsfcBaseAdapterHelper helper, final VipLevelListResult.VIPLevel item) {
            LinearLayout root = helper.getView(R.id.ll_type_root);
            TextView tv_title = helper.getView(R.id.tv_title);
            TextView tv_des = helper.getView(R.id.tv_des);

            // Title reads name, two spaces, then the price, e.g. "Gold  ￥1000".
            tv_title.setText(item.getName() + "  ￥" + item.getMoney());
            String privilegeNames = item.getPrivilegeNames();
            if (privilegeNames != null) {
                // The regex matches a literal slash, so "A/B/C" is shown as "A、B、C".
                privilegeNames = privilegeNames.replaceAll("\\/", "、");
            }
            tv_des.setText(privilegeNames);

            // Each row is restyled on every bind, since list rows are reused and may carry an
            // earlier row's colours.
            if (choicePos == helper.getPosition()) {
                root.setBackgroundResource(R.drawable.type_select);
                tv_title.setTextColor(getResources().getColor(R.color.vip_choice_color));
                tv_des.setTextColor(getResources().getColor(R.color.vip_choice_color));
            } else {
                root.setBackgroundResource(R.drawable.type_normal);
                tv_title.setTextColor(getResources().getColor(R.color.black));
                tv_des.setTextColor(getResources().getColor(R.color.black));
            }

            // 不高于当前会籍的等级不可选
            if (upgradeMode && Session.getInstance().getCardInfo() != null
                    && Session.getInstance().getCardInfo().getLevel() >= item.getLevel()) {
                root.setBackgroundResource(R.drawable.select_disable);
                tv_title.setTextColor(getResources().getColor(R.color.gray_normal));
                tv_des.setTextColor(getResources().getColor(R.color.gray_normal));
            }

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors the greying check, so taps on greyed rows change nothing.
                    if (!upgradeMode || Session.getInstance().getCardInfo() == null
                            || Session.getInstance().getCardInfo().getLevel() < item.getLevel()) {
                        CardApplyHelper.getInstance().level = item;
                        choicePos = helper.getPosition();
                        // Redraws every row so the highlight moves to the tapped one.
                        notifyDataSetChanged();
                    }
                }
            });
        }

    }

}
