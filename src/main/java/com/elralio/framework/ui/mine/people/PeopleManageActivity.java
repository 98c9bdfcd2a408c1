/*
 * Shows the user's saved passengers in a swipeable list, either for plain management or, when
 * started through choicePeople, for picking up to a set number of them. On creation the activity
 * reads the mode from the intent, sets up the title bar, adds an add-passenger footer, attaches an
 * empty adapter and posts the list request, and the callback whose URL matches that request fills
 * the adapter. Event-bus subscribers for "people_add" and "people_modify" update rows in place,
 * while a delete from a row's swipe menu reloads the whole list. In choice mode, row taps toggle
 * entries in the shared choiceDatas list, and the right title button posts that list under
 * "people_choice" and closes the screen.
 */
package com.elralio.framework.ui.mine.people;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.elralio.framework.beans.PeopleListResult;
import com.elralio.framework.beans.PeopleListResult.Passenger;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.lib.widget.swipe.SwipeLayout;
import com.elralio.framework.lib.widget.swipe.adapter.KsfcBaseSwipeAdapter;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * 常用旅客管理界面
 */
public class PeopleManageActivity extends BaseActivity {

    private ListView lv_people;
    private PeopleAdapter mAdapter;
    private boolean choiceMode;
    /**
     * Limit on selected passengers, read only in choice mode; a missing extra gives 0, so size 0
     * >= 0 and every new selection is refused with a toast.
     */
    private int maxNum;
    /**
     * Selected passengers, shared with the adapter; stays null outside choice mode, where the
     * adapter never touches it.
     */
    private ArrayList<Passenger> choiceDatas;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added for non-Activity contexts because Android requires it when
     * starting an activity from them.
     */
    public static void managePeople(Context context) {
        Intent intent = new Intent(context, PeopleManageActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The selection is not returned through an activity result; it is posted on the event bus
     * under "people_choice" when the user taps the right title button.
     */
    public static void choicePeople(Context context, int maxNum,
            ArrayList<Passenger> selected) {
        Intent intent = new Intent(context, PeopleManageActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("choice", true);
        intent.putExtra("maxNum", maxNum);
        intent.putExtra("choiceDatas", selected);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_people_manage;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {

        // The mode is read first because the title text, maxNum and choiceDatas setup below all
        // depend on it.
        choiceMode = getIntent().getBooleanExtra("choice", false);

        getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);

        if (choiceMode) {
            getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_TEXT);
            getTitleBar().setCenterShow("选择旅客");
            getTitleBar().setRightShow("完成");
            maxNum = getIntent().getIntExtra("maxNum", 0);
            choiceDatas = (ArrayList<Passenger>) getIntent().getSerializableExtra("choiceDatas");
            // Falling back to an empty list keeps the adapter's contains, add and size calls
            // working when no preselection was passed.
            if (choiceDatas == null) {
                choiceDatas = new ArrayList<>();
            }
        } else {
            getTitleBar().setCenterShow("我的亲友");
        }

        lv_people = (ListView) findViewById(R.id.lv_people);
        // The footer is added before setAdapter, which older Android versions require for ListView
        // footers.
        initAddButton();

        // Starts with no rows; onDataGet fills the list once the server responds.
        mAdapter = new PeopleAdapter(this, null);
        lv_people.setAdapter(mAdapter);

        // 加载旅客数据
        loadDatas();

    }

    @Override
    public void onTitleRightClick() {
        // 选择旅客模式点击完成操作
        EventBus.getDefault().post(choiceDatas, "people_choice");
        finish();
    }

    /**
     * Used both for the first load and for the reload after a delete; the response is routed by
     * URL to onDataGet.
     */
    private void loadDatas() {
        APIParams params = new APIParams();
        params.put("userId", Session.getInstance().getUserId());
        params.put("token", getToken());

        APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/CommonUser/getCommonUser", params, this);
        showProgressDialog();
    }

    @APICallback(bean = PeopleListResult.class,
            url = "https://203.0.113.10:8070/heika/notOpen/CommonUser/getCommonUser")
    public void onDataGet(APIResponse resp) {
        PeopleListResult res = resp.getData();

        // replaceAll makes the server list the whole content, so rows added locally through
        // onPeopleAdded are replaced by the server's version.
        mAdapter.replaceAll(res.getDatas().getRows());
    }

    /**
     * 删除旅客
     */
    @APICallback(bean = KsfcBaseResult.class,
            url = "https://203.0.113.10:8070/heika/notOpen/passenger/deletePassenger")
    public void onDelete(APIResponse resp) {
        showToast("删除成功");
        // Reloads instead of removing the row locally, so the list matches what the server kept.
        loadDatas();
    }

    @Subcriber(tag = "people_add")
    public void onPeopleAdded(Passenger people) {
        // Appends the posted passenger without asking the server again.
        mAdapter.add(people);
    }

    @Subcriber(tag = "people_modify")
    public void onPeopleModify(Passenger people) {
        mAdapter.onModify(people);
    }

    private void initAddButton() {
        View bt_add = View.inflate(this, R.layout.view_add_people_bt, null);
        lv_people.addFooterView(bt_add);

        bt_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 添加旅客操作
                AddPeopleActivity.addPeople(PeopleManageActivity.this,
                        false);
            }
        });
    }

    @Override
    public void onApiCompleted() {
    }

    /**
     * As an inner class it reads the activity's choiceMode, maxNum and choiceDatas directly.
     */
    class PeopleAdapter extends KsfcBaseSwipeAdapter<Passenger> {

        public PeopleAdapter(Context context, List<Passenger> data) {
            super(context, R.layout.item_people, data);
        }

        /**
         * Copies the edited fields onto the matching row object instead of replacing it, so a
         * passenger already in choiceDatas stays the same object and keeps its checked state; each
         * row whose id matches is updated.
         */
        public void onModify(Passenger people) {
            List<Passenger> dataList = this.getDataList();
            for (Passenger dl : dataList) {
                if (dl.getId().equals(people.getId())) {
                    dl.setName(people.getName());
                    dl.setBirthday(people.getBirthday());
                    dl.setCertificateNo(people.getCertificateNo());
                    dl.setCertificateType(people.getCertificateType());
                    dl.setCertificateName(people.getCertificateName());
                    dl.setNameCn(people.getNameCn());
                    dl.setSex(people.getSex());
                    dl.setSurnameCn(people.getSurnameCn());
                    this.notifyDataSetChanged();
                }
            }
        }

        /**
         * Runs for every bound row; because row views are recycled, the check image, listeners and
         * visibility are set again on each call.
         */
        @Override
        protected void convert(KsfcBaseAdapterHelper helper,
                final Passenger data, SwipeLayout swipeLayout) {

            helper.setText(R.id.tv_name, data.getName());
            helper.setText(R.id.tv_type, "(成人)");
            helper.setText(R.id.tv_cerNo, "证件号码:"
                    + data.getCertificateNo());

            if (choiceMode) {
                // Checked state depends on List.contains, and so on Passenger's equals.
                if (choiceDatas.contains(data)) {
                    helper.setImageResource(R.id.iv_check, R.drawable.common_cb_checked);
                } else {
                    helper.setImageResource(R.id.iv_check, R.drawable.common_cb_normal);
                }
            }

            helper.setOnClickListener(R.id.iv_modify, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddPeopleActivity.editPeople(PeopleManageActivity.this, data, choiceMode);
                }
            });

            // The swipe menu deletes by passengerId; the server's reply is delivered to onDelete.
            helper.setOnClickListener(R.id.ll_menu, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    APIParams params = new APIParams();
                    params.put("token", getToken());
                    params.put("passengerId", data.getId());

                    APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/passenger/deletePassenger", params,
                            PeopleManageActivity.this);
                    showProgressDialog("正在删除");
                }
            });

            if (choiceMode) {
                helper.getView().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example with maxNum 2 and two selected: tapping a third shows the limit
                        // toast and changes nothing, tapping a selected one removes it and the
                        // count drops to 1.
                        if (choiceDatas.contains(data)) {
                            choiceDatas.remove(data);
                        } else {
                            if (choiceDatas.size() >= maxNum) {
                                showToast("选择人数已达上限");
                            } else {
                                choiceDatas.add(data);
                            }
                        }
                        // Goes through the override below, so both the check icons and the title
                        // count refresh.
                        PeopleAdapter.this.notifyDataSetChanged();
                    }
                });

            } else {
                // Outside choice mode the check box is hidden and row taps get no listener.
                helper.setVisible(R.id.iv_check, false);
            }

            helper.setVisible(R.id.iv_modify, false);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            if (choiceMode) {
                getTitleBar().setRightShow("完成(" + choiceDatas.size() + ")");
            }
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            // Tells the swipe adapter which view in item_people is the swipe container.
            return R.id.swipe;
        }

    }

}
