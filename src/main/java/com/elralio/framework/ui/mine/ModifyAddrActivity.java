/*
 * Edits one address form, either creating a new address or changing one passed in through the
 * Intent. Province, city and district come from a city dialog and the other fields from text
 * inputs; submit checks them in order, then posts to the create or update endpoint. Each success
 * callback posts its result over EventBus: "address_edit" for saves, or "address_drop" with the
 * deleted id. The callback then closes the screen, and the address list updates itself from the
 * event.
 */
package com.elralio.framework.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elralio.framework.beans.AddressBeanResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.location.SelectCityDiaLog;
import com.elralio.framework.utils.ParamUtil;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import org.simple.eventbus.EventBus;

public class ModifyAddrActivity extends BaseActivity {

    private TextView tv_city;
    private EditText et_name,et_address_detail,et_phone;
    private SelectCityDiaLog mCityDialog;
    /**
     * Set by the city dialog or prefilled from the edited address; submit sends nothing while any
     * of the three is empty.
     */
    private String selectProvice, selectCity, selectDistrict;
    private boolean choiceMode = false;
    private boolean editMode = false;
    /**
     * A deserialized copy taken from the Intent, so changing it here does not touch the list's
     * object; it is null when creating.
     */
    private AddressBeanResult.Address address;

    public static void newAddress(Context context, boolean choiceMode) {
        Intent i = new Intent(context, ModifyAddrActivity.class);
        i.putExtra("choiceMode", choiceMode);
        if (!(context instanceof Activity))
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Edit mode carries the address as an extra; here choiceMode only changes the save button's
     * label.
     */
    public static void editAddress(Context context, boolean choiceMode, AddressBeanResult.Address address) {
        Intent i = new Intent(context, ModifyAddrActivity.class);
        i.putExtra("choiceMode", choiceMode);
        i.putExtra("editMode", true);
        i.putExtra("address", address);
        if (!(context instanceof Activity))
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    public void onApiCompleted() {

    }

    @Override
    public void onTitleRightClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_save:
                submit();
                break;
            case R.id.ll_choiceCity:
                mCityDialog.show();
                break;
            case R.id.bt_drop:
                dropAddress();
                break;
            case R.id.bt_setdefault:
                setDefault();
                break;
        }
    }

    /**
     * Marks the local copy as default, then goes through the normal checked save. In create mode
     * the copy is null, and submit sends isDefault 2 regardless.
     */
    private void setDefault() {
        if (address != null) {
            address.setIsDefault(1);
        }
        submit();
    }


    /**
     * Deletes by id, and no addressId is sent without an address; the response goes to onDrop.
     */
    private void dropAddress() {
        APIParams params = new APIParams();
        params.put("token", getToken());
        if (address != null)
            params.put("addressId", address.getId());
        APIManager.getInstance().doPost(
                "https://203.0.113.10:8070/heika/notOpen/address/deleteAddress", params, this);
        showProgressDialog("正在删除");
    }

    /**
     * Checks run in order and only the first failure is shown as a toast: name, all three region
     * parts, detail present, detail at most 100 characters (101 is rejected), phone present, and
     * phone accepted by ParamUtil.isMobileNum.
     */
    private void submit() {
        String name = et_name.getText().toString();
        String phone = et_phone.getText().toString();
        String addressDetail = et_address_detail.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToast("姓名不能为空");
        } else if (TextUtils.isEmpty(selectProvice) || TextUtils.isEmpty(selectCity)
                || TextUtils.isEmpty(selectDistrict)) {
            showToast("请选择城市");
        } else if (TextUtils.isEmpty(addressDetail)) {
            showToast("详细地址不能为空");
        } else if (addressDetail.length() > 100) {
            showToast("详细地址太长");
        } else if (TextUtils.isEmpty(phone)) {
            showToast("手机号码不能为空");
        } else if (!ParamUtil.isMobileNum(phone)) {
            showToast("手机号码不正确");
        } else {
            APIParams params = new APIParams();
            // A new address sends an empty id; an edit sends the existing one.
            params.put("id", (editMode&&address!=null)?address.getId():"");
            params.put("userId", Session.getInstance().getUserId());
            params.put("provinceName", selectProvice);
            params.put("cityName", selectCity);
            params.put("areaName", selectDistrict);
            params.put("phone", phone);
            params.put("token", getToken());
            params.put("contactPeople", name);
            params.put("detailedAddress", addressDetail);
            // A new address always goes out with isDefault 2; an edit keeps the copy's current
            // flag, which setDefault may have raised to 1.
            if (!editMode) {
                params.put("isDefault", 2);
            } else {
                params.put("isDefault", address != null ? Integer.valueOf(address.getIsDefault()) : "2");
            }
            // editMode picks the endpoint, and each endpoint has its own annotated callback below.
            APIManager.getInstance()
                    .doPost(editMode ? "https://203.0.113.10:8070/heika/notOpen/address/updateAddress"
                            : "https://203.0.113.10:8070/heika/notOpen/address/putAddress", params, this);
            showProgressDialog("正在提交");
        }

    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_modify_addr;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // The extras are read before initView, which uses choiceMode and address.
        Intent intent = getIntent();
        choiceMode = intent.getBooleanExtra("choiceMode", false);
        editMode = intent.getBooleanExtra("editMode", false);
        address = (AddressBeanResult.Address) intent.getSerializableExtra("address");


        getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
        if (editMode) {
            getTitleBar().setCenterShow("修改地址");
        } else {
            getTitleBar().setCenterShow("新建地址");
        }

        initView();
        mCityDialog = new SelectCityDiaLog(this);
        // The listener stores the three parts together and shows them joined by single spaces.
        mCityDialog.setOnCitySelectListener(new SelectCityDiaLog.OnCitySelectListener() {

            @Override
            public void onSelect(String provice, String city, String district) {
                tv_city.setText(provice + " " + city + " " + district);
                selectProvice = provice;
                selectCity = city;
                selectDistrict = district;
            }
        });

    }



    /**
     * Update success: posts the server's returned address so the list merges it into the matching
     * row, then closes.
     */
    @APICallback(bean = AddressBeanResult.class, url = "https://203.0.113.10:8070/heika/notOpen/address/updateAddress")
    public void onEdit(APIResponse resp) {
        showToast(editMode ? "修改成功" : "保存成功");
        AddressBeanResult res = resp.getData();
        EventBus.getDefault().post(res.getDatas(), "address_edit");
        finish();
    }

    /**
     * Create success: the list's onModify finds no id match and appends the returned address.
     */
    @APICallback(bean = AddressBeanResult.class, url = "https://203.0.113.10:8070/heika/notOpen/address/putAddress")
    public void onSubmit(APIResponse resp) {
        showToast(editMode ? "修改成功" : "保存成功");
        AddressBeanResult res = resp.getData();
        EventBus.getDefault().post(res.getDatas(), "address_edit");
        finish();
    }

    @APICallback(bean = KsfcBaseResult.class, url = "https://203.0.113.10:8070/heika/notOpen/address/deleteAddress")
    public void onDrop(APIResponse resp) {
        showToast("删除成功");
        // The deleted id is read back from the request's own parameters, not from the response
        // body.
        String addressId = (String) resp.getRequest().getParams().get("addressId");
        EventBus.getDefault().post(addressId, "address_drop");
        finish();
    }

    private void initView() {
        tv_city = (TextView) findViewById(R.id.tv_city);
        setViewClick(R.id.bt_drop);
        setViewClick(R.id.bt_setdefault);
        TextView bt_save = (TextView) setViewClick(R.id.bt_save);
        et_name = (EditText) findViewById(R.id.et_name);
        et_address_detail = (EditText) findViewById(R.id.et_address_detail);
        et_phone = (EditText) findViewById(R.id.et_phone);
        setViewClick(R.id.ll_choiceCity);
        if (choiceMode)
            bt_save.setText("保存并使用");
        else
            bt_save.setText("保存");


        // Prefilling also sets the three region fields, so an unchanged edit passes the city check
        // without opening the dialog.
        if (address != null) {
            et_name.setText(address.getContactPeople());
            tv_city.setText(address.getProvinceName() + " " + address.getCityName() + " " + address.getAreaName());
            selectProvice = address.getProvinceName();
            selectCity = address.getCityName();
            selectDistrict = address.getAreaName();
            et_address_detail.setText(address.getAddressDetail());
            et_phone.setText(address.getPhone());
        }


    }
}
