/*
 * Shows the user's saved addresses in one of two modes set by the launching Intent: managing them,
 * or picking one. A single POST fetches the list, and its annotated callback hands the rows to the
 * adapter. Creating and editing happen in ModifyAddrActivity, which reports back over EventBus
 * under "address_edit" and "address_drop". The adapter is the subscriber: it is registered in
 * initView and unregistered in onDestroy, so those events reach it only while this screen exists.
 * In choice mode, a tapped or just-saved address is posted under "address_select" and the screen
 * closes.
 */
package com.elralio.framework.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elralio.framework.beans.AddressBeanResult;
import com.elralio.framework.beans.AddressListResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.lib.dialog.IOSDialog;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshBase;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshListView;
import com.elralio.framework.utils.PageUtil;
import com.elralio.framework.utils.WidgetUtil;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;
import org.simple.eventbus.ThreadMode;

public class ManagerAddrActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Opens the screen in choice mode by setting the "ischoice" extra that onActivityCreate reads.
     * Android needs FLAG_ACTIVITY_NEW_TASK when a non-Activity context such as the application
     * context starts an activity, hence the check.
     */
    public static void choiceAddress(Context context) {
        Intent i = new Intent(context, ManagerAddrActivity.class);
        i.putExtra("ischoice", true);
        if (!(context instanceof Activity))
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Opens the screen in management mode; with no "ischoice" extra, onActivityCreate falls back
     * to false.
     */
    public static void manageAddress(Context context) {
        Intent i = new Intent(context, ManagerAddrActivity.class);
        if (!(context instanceof Activity))
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    private PullToRefreshListView managerAddr_lv;
    private List<AddressBeanResult.Address> addressList;
    private AddrAdapter adapter;
    /**
     * True when launched to pick an address. It drives the title, which row controls show, the
     * flag passed on to ModifyAddrActivity, and whether a saved or tapped address closes the
     * screen.
     */
    private boolean choiceMode = false;

    @Override
    public void onApiCompleted() {
        managerAddr_lv.onRefreshComplete();
    }

    /**
     * The "新增" title button opens the create form and passes choice mode on, so that form can
     * relabel its save button.
     */
    @Override
    public void onTitleRightClick() {
        ModifyAddrActivity.newAddress(this, choiceMode);
    }

    @Override
    public void onClick(View v) {

    }

    PageUtil mPageUtil = new PageUtil();

    @Override
    protected int getLayoutID() {
        return R.layout.activity_manager_addr;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {

        Intent intent = getIntent();
        choiceMode = intent.getBooleanExtra("ischoice", false);
        getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_TEXT);
        if (choiceMode) {
            getTitleBar().setCenterShow("选择地址");
        } else {
            getTitleBar().setCenterShow("地址管理");
        }

        getTitleBar().setRightShow("新增");
        initView();
        // initView must run before loadData, because the response callback writes into the adapter
        // that initView creates.
        loadData();
    }

    /**
     * Posts the token and the session user id with this activity as the receiver, then shows a
     * progress dialog; the result arrives in onAddressGet.
     */
    private void loadData() {
        APIParams param = new APIParams();
        param.put("token", getToken());
        param.put("userId", Session.getInstance().getUserId());
        APIManager.getInstance().doPost(
                "https://203.0.113.10:8070/heika/notOpen/address/getAddressList", param, this);
        showProgressDialog();

    }

    @APICallback(bean = AddressListResult.class, url = "https://203.0.113.10:8070/heika/notOpen/address/getAddressList")
    public void onAddressGet(APIResponse resp) {
        AddressListResult res = resp.getData();
        // Rows come from the response's data object and become the adapter's contents through
        // replaceAll.
        addressList = res.getDatas().getRows();
        adapter.replaceAll(addressList);
    }

    private void initView() {
        managerAddr_lv = (PullToRefreshListView) findViewById(R.id.managerAddr_lv);
        // Pulling is switched off, so the view acts as a plain list with a 10dp gap between rows
        // and both refresh callbacks stay empty.
        managerAddr_lv.setMode(PullToRefreshBase.Mode.DISABLED);
        managerAddr_lv.getRefreshableView().setDividerHeight(WidgetUtil.dip2px(10.0F));
        managerAddr_lv.setOnRefreshListener(this);
        adapter = new AddrAdapter(null);
        // Registering the adapter rather than the activity routes "address_edit" and
        // "address_drop" to the adapter's @Subcriber methods.
        EventBus.getDefault().register(adapter);
        managerAddr_lv.setAdapter(adapter);
    }



    @Override
    protected void onDestroy() {
        // Pairs with the registration in initView, so the bus stops delivering to the adapter of a
        // closed screen.
        EventBus.getDefault().unregister(adapter);
        super.onDestroy();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    class AddrAdapter extends KsfcBaseAdapter<AddressBeanResult.Address> {


        public AddrAdapter(List<AddressBeanResult.Address> data) {
            super(getApplicationContext(), R.layout.item_addr_new, data);
        }

        @Override
        protected void convert(KsfcBaseAdapterHelper helper, final AddressBeanResult.Address address) {
            helper.setText(R.id.tv_name, address.getContactPeople());
            String phone = address.getPhone();
            // mask the middle digits of the phone number; keep it unmasked if it is too short
            try {
                // For example, "13812345678" becomes "138****5678": the first three characters,
                // four stars, then everything from index 7 on. A shorter value makes substring
                // throw, and the empty catch keeps the raw phone read above.
                phone = address.getPhone().substring(0, 3) + "****"
                        + address.getPhone().substring(7, address.getPhone().length());
            } catch (Exception e) {
            }
            helper.setText(R.id.tv_phone, phone);
            helper.setText(R.id.tv_address, address.getAddress());
            helper.setChecked(R.id.cb_default, address.getIsDefault() == 1);
            // Choice mode shows only the small edit icon; management mode shows the manage
            // controls instead.
            helper.setVisible(R.id.iv_modifyOfChoice, choiceMode);
            helper.setVisible(R.id.ll_manage, !choiceMode);
            View.OnClickListener onModifyClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ModifyAddrActivity.editAddress(ManagerAddrActivity.this, choiceMode, address);
                }
            };

            helper.setOnClickListener(R.id.ll_modify, onModifyClick);
            helper.setOnClickListener(R.id.iv_modifyOfChoice, onModifyClick);

            helper.setOnClickListener(R.id.ll_del, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog listener itself is handed to doPost as the receiver, so
                            // its own annotated onDelete gets the response.
                            APIParams param = new APIParams();
                            param.put("token", getToken());
                            param.put("addressId", address.getId());
                            APIManager.getInstance().doPost(
                                    "https://203.0.113.10:8070/heika/notOpen/address/deleteAddress", param, this);
                            showProgressDialog("正在提交");
                            dialog.dismiss();

                        }

                        @APICallback(bean = KsfcBaseResult.class, url = "https://203.0.113.10:8070/heika/notOpen/address/deleteAddress")
                        public void onDelete(APIResponse resp, boolean success) {
                            disMissDialog();
                            if (success) {
                                remove(address);
                            }

                        }
                    };
                    IOSDialog.Builder builder = new IOSDialog.Builder(ManagerAddrActivity.this);
                    builder.setTitle("确定要删除吗")
                            .setMessage("此操作不可恢复.")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", listener);
                    builder.create().show();
                }
            });

            helper.setOnClickListener(R.id.ll_default, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing when the address already carries the flag 1.
                    if (address.getIsDefault() != 1) {
                        // Resends the whole address with isDefault 1 to the update endpoint; the
                        // click listener is the receiver for onSetDefault.
                        APIParams params = new APIParams();
                        params.put("id", address.getId());
                        params.put("userId", Session.getInstance().getUserId());
                        params.put("provinceName", address.getProvinceName());
                        params.put("cityName", address.getCityName());
                        params.put("areaName", address.getAreaName());
                        params.put("phone", address.getPhone());
                        params.put("token", getToken());
                        params.put("contactPeople", address.getContactPeople());
                        params.put("detailedAddress", address.getAddressDetail());
                        params.put("isDefault", 1);
                        showProgressDialog("正在提交");
                        APIManager.getInstance()
                                .doPost("https://203.0.113.10:8070/heika/notOpen/address/updateAddress", params, this);
                    }
                }

                @APICallback(bean = AddressBeanResult.class, url = "https://203.0.113.10:8070/heika/notOpen/address/updateAddress")
                public void onSetDefault(APIResponse resp, boolean success) {
                    if (success) {
                        AddressBeanResult data = resp.getData();
                        disMissDialog();
                        showToast("设置成功");
                        EventBus.getDefault().post(data.getDatas(), "address_edit");
                    } else {
                        disMissDialog();
                    }
                }
            });
            helper.setOnClickListener(R.id.ll_choice, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only choice mode reacts to a tap on the row body: the address goes out under
                    // "address_select" and the screen closes.
                    if (choiceMode) {
                        EventBus.getDefault().post(address, "address_select");
                        finish();
                    }
                }
            });

        }


        /**
         * Merges an edited or new address into the list. If the incoming address is the default,
         * every row's flag is cleared during the pass, then the matching row takes the incoming
         * values. For example, rows A(1) and B(0) with an incoming B(1) end as A(0) and B(1). A
         * row whose id matches triggers a view refresh; no match appends the address.
         */
        @Subcriber(mode = ThreadMode.MAIN, tag = "address_edit")
        public void onModify(AddressBeanResult.Address address) {
            boolean find = false;
            List<AddressBeanResult.Address> dataList = getDataList();
            for (AddressBeanResult.Address item : dataList) {
                if (address.getIsDefault() == 1) {
                    item.setIsDefault(0);
                }
                if (item.getId().equals(address.getId())) {
                    find = true;
                    item.setAddress(address.getAddress());
                    item.setAddressDetail(address.getAddressDetail());
                    item.setPhone(address.getPhone());
                    item.setProvinceName(address.getProvinceName());
                    item.setCityName(address.getCityName());
                    item.setAreaName(address.getAreaName());
                    item.setContactPeople(address.getContactPeople());
                    item.setIsDefault(address.getIsDefault());
                }
            }
            if (find) {
                notifyDataSetChanged();
            } else {
                add(address);
            }
            // In choice mode, saving an address also picks it, so it is forwarded as the selection
            // and the screen closes.
            if (choiceMode) {
                EventBus.getDefault().post(address, "address_select");
                finish();
            }

        }

        /**
         * Removes the first row whose id matches the deleted id; returning right away stops the
         * loop from stepping on over the list it just changed. If no id matches, nothing happens.
         */
        @Subcriber(mode = ThreadMode.MAIN, tag = "address_drop")
        public void onDrop(String addressId) {
            for (AddressBeanResult.Address item : getDataList()) {
                if (item.getId().equals(addressId)) {
                    remove(item);
                    return;
                }
            }
        }
    }
}
