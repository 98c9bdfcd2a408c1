/*
 * Lets the user decide how the card number for the application is assigned: a random number
 * generated by the server, or one picked from paged grids of ordinary and premium numbers or from
 * a search by number. Every request goes through getCardNumList, which tags it with a local type
 * and page number as extras. The single callback onGetNumList reads those extras back to decide
 * which grid to fill or whether to move on. Choices are written into the CardApplyHelper
 * singleton, which the later screens read. Next opens CustomNameActivity either directly or once
 * the random number has arrived.
 */
package com.elralio.framework.ui.blackcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elralio.framework.beans.CarNumResult;
import com.elralio.framework.beans.SingleCardResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.core.JsonMananger;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.download.KsfcFrameworkException;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import java.util.List;

import org.simple.eventbus.Subcriber;

public class CardNumberChoiceActivity extends BaseActivity {


    private int currentType = -1;


    private EditText et_search;
    private GridView gv_search;
    private NumberAdapter searchAdapter;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK only for non-Activity contexts, because Android requires a new
     * task when an activity is started from outside an activity.
     */
    public static void open(Context context) {
        Intent it = new Intent(context, CardNumberChoiceActivity.class);
        if (!(context instanceof Activity)) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(it);
    }

    @Override
    public void onTitleRightClick() {

    }

    /**
     * Closes this screen when an event tagged order_submit arrives; the later screens of the flow
     * subscribe to the same tag, so one posted event closes all of them.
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
                // Next is refused only when the choose option is active and no number has been
                // picked; the random option needs no earlier selection.
                if(!CardApplyHelper.getInstance().isCardNumRandom&& CardApplyHelper.getInstance().cardNum==null){
                    showToast("请选择卡号");
                    return;
                }
                // In random mode the number is fetched first with type -1, and onGetNumList opens
                // the next screen once the number is stored, so nothing is opened here in that
                // case.
                if(CardApplyHelper.getInstance().isCardNumRandom) {
                    getCardNumList(-1,1);
                }else{
                    CustomNameActivity.open(this);
                }
                break;
            case R.id.ll_type_random:
                // The mode flag lives in the shared helper rather than in this activity, so it is
                // what decides Next's behaviour.
                CardApplyHelper.getInstance().isCardNumRandom = true;
                switch2Type(0);
                break;
            case R.id.ll_type_choice:
                CardApplyHelper.getInstance().isCardNumRandom = false;
                switch2Type(1);

                break;
            case R.id.bt_search:
                getCardNumList(0, 1);
                break;
            // Each change button requests the page held in its counter; onGetNumList advances the
            // counter only after a reply, so it already points at the next unseen page.
            case R.id.bt_changept:
                getCardNumList(1, pagePT);
                break;
            case R.id.bt_changedj:
                getCardNumList(2, pageDJ);
                break;
        }
    }

    /**
     * Next page to request for the ordinary (type 1) and premium (type 2) grids; both start at 1
     * and go back to 1 when a later page comes back empty.
     */
    private int pagePT = 1;
    private int pageDJ = 1;

    /**
     * Resets both option tiles to the normal background and black text, then highlights the chosen
     * one; type 0 is random and type 1 is choose, and only type 1 makes the choice area visible.
     */
    private void switch2Type(int type) {
        currentType = type;
        View ll_type_random = findViewById(R.id.ll_type_random);
        View ll_type_choice = findViewById(R.id.ll_type_choice);
        TextView tv_random_title = (TextView) findViewById(R.id.tv_random_title);
        TextView tv_random_des = (TextView) findViewById(R.id.tv_random_des);
        TextView tv_choice_title = (TextView) findViewById(R.id.tv_choice_title);
        TextView tv_choice_des = (TextView) findViewById(R.id.tv_choice_des);
        findViewById(R.id.ll_choice_area).setVisibility(View.GONE);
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
                findViewById(R.id.ll_choice_area).setVisibility(View.VISIBLE);
                ll_type_choice.setBackgroundResource(R.drawable.type_select);
                tv_choice_title.setTextColor(getResources().getColor(R.color.vip_choice_color));
                tv_choice_des.setTextColor(getResources().getColor(R.color.vip_choice_color));
                break;
        }

    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_choice_number;
    }

    private GridView gv_putong;
    private GridView gv_dingji;
    private NumberAdapter putongAdapter;
    private NumberAdapter dingjiAdapter;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
        getTitleBar().setCenterShow("黑卡申请");
        setViewClick(R.id.ll_type_random);
        setViewClick(R.id.ll_type_choice);
        setViewClick(R.id.bt_pre);
        setViewClick(R.id.bt_next);
        setViewClick(R.id.bt_changept);
        setViewClick(R.id.bt_changedj);
        setViewClick(R.id.bt_search);

        TextView tv_viptype_hint = (TextView) findViewById(R.id.tv_viptype_hint);

        // level may be null, in which case the hint keeps the text it has from the layout.
        if (CardApplyHelper.getInstance().level != null) {
            tv_viptype_hint.setText("办理" + CardApplyHelper.getInstance().level.getName());
        }


        et_search = (EditText) findViewById(R.id.et_search);

        gv_putong = (GridView) findViewById(R.id.gv_putong);
        gv_dingji = (GridView) findViewById(R.id.gv_dingji);
        gv_search = (GridView) findViewById(R.id.gv_search);
        // All three adapters start with no data and are filled by replaceAll when the list replies
        // arrive.
        putongAdapter = new NumberAdapter(this, null);
        dingjiAdapter = new NumberAdapter(this, null);
        searchAdapter = new NumberAdapter(this, null);
        gv_putong.setAdapter(putongAdapter);
        gv_dingji.setAdapter(dingjiAdapter);
        gv_search.setAdapter(searchAdapter);
        // Loads page 1 of both grids up front, so both counters stand at 2 after the first
        // replies; random mode is then preselected.
        getCardNumList(1, 1);
        getCardNumList(2, 1);
        switch2Type(0);

    }


    // type: -1 random number, 0 search by card number, 1 ordinary, 2 premium
    private void getCardNumList(int type, int pageNo) {
        // The local type and page go in as extras so the callback can route the reply, while the
        // server gets its own type code: -1 is sent as 2, 1 as 1, 2 as 0, and 0 sends no type but
        // the search box text as cardNumber. Each call asks for 10 rows.
        APIParams params = new APIParams();
        params.putExtra("type", type+"");
        params.putExtra("pageNo", pageNo+"");
        params.put("token", getToken());
        if(CardApplyHelper.getInstance().level!=null)
        params.put("levelId", CardApplyHelper.getInstance().level.getId());
        params.put("pageNo", pageNo);
        params.put("pageSize", 10);
        if(type!=0) {
            if(type==-1){
                params.put("type",2);
            }else {
                params.put("type", type==1?1:0);
            }
        }else {
            params.put("cardNumber", et_search.getText().toString());
        }
        APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/cardNum/getCardNumList", params, this);
    }

    @APICallback(bean = CarNumResult.class, url = "https://203.0.113.10:8070/heika/notOpen/cardNum/getCardNumList")
    public void onGetNumList(APIResponse resp, boolean isSuccess) {
        // The extras come back as the strings written in getCardNumList, which is why the branches
        // below compare against "0", "1", "2" and "-1".
        String type = (String) resp.getRequest().getParams().getExtras().get("type");
        String pageNo = (String) resp.getRequest().getParams().getExtras().get("pageNo");
        if (!isSuccess) {
            resp.showErrorMsg();
            return;
        }
        List<CarNumResult.CarNum> nums = null;
        // Any exception while reading the rows leaves nums null, which the branches below treat as
        // an empty page.
        try {
            CarNumResult res = resp.getData();
            nums = res.getDatas().getRows();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The search grid is hidden when the search finds nothing and shown otherwise.
        if ("0".equals(type)) {
            if(nums==null||nums.size()==0){
                gv_search.setVisibility(View.GONE);
            }else{
                gv_search.setVisibility(View.VISIBLE);
            }
            searchAdapter.replaceAll(nums);
        } else if ("1".equals(type)) {
            Integer no = Integer.valueOf(pageNo);
            // Past the first page, an empty reply means the list is used up, so the counter is
            // reset and page 1 is requested again. Example: after page 1 loads, pagePT is 2;
            // tapping change loads page 2 and makes it 3; if page 3 is empty, page 1 is reloaded
            // and pagePT becomes 2 again.
            if (no > 1 && (nums == null || nums.size() == 0)) {
                showToast("卡号已显示完毕");
                pagePT = 1;
                getCardNumList(Integer.valueOf(type), 1);
                return;
            }
            pagePT++;
            putongAdapter.replaceAll(nums);
        } else if ("2".equals(type)) {
            Integer no = Integer.valueOf(pageNo);
            if (no > 1 && (nums == null || nums.size() == 0)) {
                showToast("卡号已显示完毕");
                pageDJ = 1;
                getCardNumList(Integer.valueOf(type), 1);
                return;
            }
            pageDJ++;
            dingjiAdapter.replaceAll(nums);
        }else if ("-1".equals(type)) {
            try {
                SingleCardResult sinRes = JsonMananger.jsonToBean(resp.getJson(), SingleCardResult.class);
                CarNumResult.CarNum card = sinRes.getDatas();
                if (card == null) {
                    showToast("生成号码失败，请重新点击下一步");
                    return;
                }
                // The card is stored before the next screen opens so that the later steps can read
                // the generated number from the helper.
                CardApplyHelper.getInstance().cardNum=card;
                CustomNameActivity.open(this);
            } catch (KsfcFrameworkException e) {
                e.printStackTrace();
                showToast("生成号码失败，请重新点击下一步");
            }
        }
    }

    /**
     * Grid adapter for card numbers, used by the ordinary, premium and search grids alike; each
     * cell shows the number followed by its price in parentheses.
     */
    class NumberAdapter extends KsfcBaseAdapter<CarNumResult.CarNum> {
        private int choicePos = -1;

        public NumberAdapter(Context context, List<CarNumResult.CarNum> data) {
            super(context, R.layout.item_number, data);
        }

        @Override
        protected void convert(final KsfcBaseAdapterHelper helper, final CarNumResult.CarNum item) {
            LinearLayout root = helper.getView(R.id.ll_type_root);
            helper.setText(R.id.tv_num, item.getCardNumber());
            helper.setText(R.id.tv_price, "(" + item.getMoney() + ")");
            // The highlight comes from the number selected in the helper, not from the cell
            // position, so a number stays highlighted across page changes and in whichever grid
            // shows it.
            if (CardApplyHelper.getInstance().getCardNum().equals(item.getCardNumber())) {
                root.setBackgroundResource(R.drawable.type_select);
            } else {
                root.setBackgroundResource(R.drawable.type_normal);
            }
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refreshing all three adapters clears the old highlight in the other grids,
                    // so only one number appears selected across them.
                    CardApplyHelper.getInstance().cardNum = item;
                    choicePos = helper.getPosition();
                    putongAdapter.notifyDataSetChanged();
                    dingjiAdapter.notifyDataSetChanged();
                    searchAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
