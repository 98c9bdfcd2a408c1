/*
 * Collects one passenger's names, sex, certificate type and number, and birthday, then posts them
 * to an add endpoint or, in edit mode, to an update endpoint. addPeople and editPeople start it
 * with intent extras that onActivityCreate reads into choiceMode, editMode and mPeople, which
 * prefill the form. The certificate type and the birthday come back from other screens as EventBus
 * posts under the tags cer_choice and date_choice. Typing an identity number that CheckIdCardUtils
 * accepts also fills the birthday and sex. submit validates the form, and onAdd or onModify
 * broadcasts the saved record and closes the screen.
 */
package com.elralio.framework.ui.mine.people;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elralio.framework.beans.CerTypeListResult;
import com.elralio.framework.beans.PeopleListResult;
import com.elralio.framework.beans.PeopleResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import java.util.HashMap;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * 添加旅客
 *
 */
public class AddPeopleActivity extends BaseActivity {

    /**
     * Opens a blank form, with mode read back as choiceMode. FLAG_ACTIVITY_NEW_TASK is added when
     * context is not an Activity, because Android requires it when an activity is started from
     * another kind of context.
     */
    public static void addPeople(Context context, boolean mode) {
        Intent intent = new Intent(context, AddPeopleActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("choice", mode);
        context.startActivity(intent);
    }

    /**
     * Opens the form prefilled from people. The edit extra makes submit use the update endpoint
     * and hides the save-and-continue button.
     */
    public static void editPeople(Context context,PeopleListResult.Passenger people,boolean mode) {
        Intent intent = new Intent(context, AddPeopleActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("choice", mode);
        intent.putExtra("edit",true);
        intent.putExtra("people", people);
        context.startActivity(intent);
    }

    private EditText et_name;//真实姓名
    private EditText et_surnameCn;//中文姓
    private EditText et_nameCn;//中文名
    private EditText et_id;//证件号
    private RadioButton rb_nan;
    private RadioButton rb_nv;
    private TextView tv_certificateType;
    private TextView tv_borth;//生日

    /**
     * Starts empty, so submit refuses to send until a date comes from onDateChoice, from the
     * ID-card watcher or from a stored passenger.
     */
    private String birthDay = "";

    /**
     * Non-null only when the screen is started through editPeople with a passenger. Its id is then
     * added to the request.
     */
    private PeopleListResult.Passenger mPeople;

    private boolean choiceMode;//是否是选择模式（从机票下单中，添加的旅客）
    private boolean editMode;//是否是修改模式

    private String cerType;//证件类型
    private String cerTypeName;//证件类型名字

    /**
     * Passed as a request extra so that onAdd, once the response arrives, can tell which button
     * started the save.
     */
    private String EXTRA_SAVE = "1";
    private String EXTRA_SAVE_AND_GO_ON = "2";

    @Override
    public void onTitleRightClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_save://保存
                submit(EXTRA_SAVE);
                break;
            case R.id.ll_cerType://选择证件类型
                // The chosen type and date do not come back as activity results. They arrive
                // through the cer_choice and date_choice subscribers below.
                startActivity(ChoiceCerTypeActivity.class);
                break;
            case R.id.ll_borth://选择出生日期
                startActivity(new Intent(this, DialogActivity.class));
                break;
            case R.id.bt_save_goon:
                submit(EXTRA_SAVE_AND_GO_ON);
                break;
            default:
                break;
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first failure with a toast: name,
     * certificate type, certificate number, identity-number length, then birthday. Length is
     * checked only for certificate type "2": 15 or 18 characters pass, while 16 characters are
     * rejected. sex is "1" when rb_nan is checked and "0" otherwise, which includes the case where
     * neither button is checked.
     */
    private void submit(String extra) {
        String name = et_name.getText().toString();
        String surnameCn = et_surnameCn.getText().toString();
        String nameCn = et_nameCn.getText().toString();
        String certificateNo = et_id.getText().toString();
        String sex = "";
        if (rb_nan.isChecked()) {
            sex = "1";
        } else {
            sex = "0";
        }
        if (TextUtils.isEmpty(name)) {
            showToast("请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(surnameCn) || TextUtils.isEmpty(nameCn)) {
        }
        if (TextUtils.isEmpty(cerType)) {
            showToast("请选择证件类型");
            return;
        }
        if (TextUtils.isEmpty(certificateNo)) {
            showToast("请输入证件号");
            return;
        }
        if(cerType.equals("2")){
           //验证身份证
            if(certificateNo.length()!=18&&certificateNo.length()!=15){
                showToast("身份证号输入有误");
                return;
            }
        }
        if (TextUtils.isEmpty(birthDay)) {
            showToast("请选择出生日期");
            return;
        }
        if(cerType.equals("2")){
            //根据身份证号码获取出生日期
            String birthday = certificateNo.substring(6,14);
        }

        APIParams params = new APIParams();
        // The id is included whenever mPeople is set, while the endpoint below is chosen by
        // editMode alone.
        if(mPeople!=null){
            params.put("id",mPeople.getId());
        }
        params.put("token", getToken());
        params.put("userId", Session.getInstance().getUserId());
        params.put("name", name);
        params.put("surnameCn", surnameCn);//中文姓
        params.put("nameCn", nameCn);//中文名
        params.put("sex", sex);//性别
        params.put("birthday", birthDay);//出生日期
        params.put("certificateType", cerType);//证件类型
        params.put("certificateNo", certificateNo);//证件号
        // Kept as a request extra rather than a form field; onAdd reads it back through
        // resp.getRequest().
        params.putExtra("type",extra);
        APIManager.getInstance().doPost(editMode ? "https://203.0.113.10:8070/heika/notOpen/passenger/updatePassenger" : "https://203.0.113.10:8070/heika/notOpen/CommonUser/putCommonUser", params, this);
        showProgressDialog("正在提交");
    }

    /**
     * Runs for responses from the add endpoint. After broadcasting under people_add,
     * save-and-continue opens a fresh form with choiceMode false and closes this one. Any other
     * type, or no extras at all, just closes the screen.
     */
    @APICallback(bean = PeopleResult.class, url = "https://203.0.113.10:8070/heika/notOpen/CommonUser/putCommonUser")
    public void onAdd(APIResponse resp) {
        PeopleResult res = resp.getData();
        showToast("添加成功");
        EventBus.getDefault().post(res.getDatas(), "people_add");
        HashMap<String,String> extras = resp.getRequest().getParams().getExtras();
        if(extras!=null){
            String type = extras.get("type");
            if(EXTRA_SAVE_AND_GO_ON.equals(type)){
                addPeople(this,false);
                finish();
                return;
            }
        }
        finish();
    }

    /**
     * Handles the update endpoint's response. It always broadcasts under people_modify and closes,
     * with no save-and-continue path.
     */
    @APICallback(bean = PeopleResult.class, url = "https://203.0.113.10:8070/heika/notOpen/passenger/updatePassenger")
    public void onModify(APIResponse resp) {
        PeopleResult res = resp.getData();
        showToast("修改成功");
        EventBus.getDefault().post(res.getDatas(), "people_modify");
        finish();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_add_people;
    }

    @Override
    public void onApiCompleted() {

    }

    /**
     * Receives the CerType that ChoiceCerTypeActivity posts when a row is tapped. A null post is
     * ignored and the previous choice stays.
     */
    @Subcriber(tag = "cer_choice")
    public void onChoiceCerType(CerTypeListResult.CerType type) {
        if(type!=null){
            this.cerType = type.getCertificateType();
            this.cerTypeName = type.getCertificateName();
            tv_certificateType.setText(cerTypeName);
        }
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // Both flags default to false, so a start without extras gives the add form.
        choiceMode = getIntent().getBooleanExtra("choice", false);
        editMode = getIntent().getBooleanExtra("edit", false);
        mPeople = (PeopleListResult.Passenger)getIntent().getSerializableExtra("people");
        if(mPeople!=null){
            birthDay = mPeople.getBirthday();
        }

        getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
        if (editMode) {
            getTitleBar().setCenterShow("修改旅客");
        } else {
            getTitleBar().setCenterShow("新增旅客");
        }

        et_name = (EditText) findViewById(R.id.et_name);
        et_surnameCn = (EditText) findViewById(R.id.et_surnameCn);
        et_nameCn = (EditText) findViewById(R.id.et_nameCn);
        et_id = (EditText) findViewById(R.id.et_id);
        rb_nan = (RadioButton) findViewById(R.id.rb_nan);
        rb_nv = (RadioButton) findViewById(R.id.rb_nv);
        tv_certificateType = (TextView) findViewById(R.id.tv_certificateType);
        setViewClick(R.id.ll_borth);
        setViewClick(R.id.ll_cerType);
        // The watcher is attached before et_id is filled from mPeople below, and cerTypeName is
        // set just before that fill, so loading a stored identity-card passenger runs the watcher
        // once. The radio buttons and tv_borth are then reset from the stored record, but birthDay
        // keeps the value the watcher derived if the card validated.
        et_id.addTextChangedListener(mTextWatcher);
        Button bt_save_goon = (Button) setViewClick(R.id.bt_save_goon);
        Button bt_save =(Button) setViewClick(R.id.bt_save);
        tv_borth = (TextView) findViewById(R.id.tv_borth);

        // In choice mode and in edit mode only the single save button remains; choice mode also
        // relabels it.
        if(choiceMode){
            bt_save_goon.setVisibility(View.GONE);
            bt_save.setText("保存并使用");
        }
        if(editMode){
            bt_save_goon.setVisibility(View.GONE);
        }
        if(mPeople!=null){
            cerType = mPeople.getCertificateType();
            cerTypeName = mPeople.getCertificateName();
            et_name.setText(mPeople.getName());
            et_surnameCn.setText(mPeople.getSurnameCn());
            et_nameCn.setText(mPeople.getNameCn());
            et_id.setText(mPeople.getCertificateNo());
            // Any sex value other than 1 or 0 leaves both buttons unchecked, and submit then sends
            // "0".
            rb_nan.setChecked(mPeople.getSex() == 1);
            rb_nv.setChecked(mPeople.getSex() == 0);
            tv_borth.setText(mPeople.getBirthday());
            tv_certificateType.setText(mPeople.getCertificateName());
        }
    }

    /**
     * Takes the date string posted under date_choice as it is, with no format check, and shows it.
     */
    @Subcriber(tag = "date_choice")
    public void onDateChoice(String date) {
        birthDay = date;
        tv_borth.setText(date);
    }


    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Runs after every edit of et_id. It acts only when the chosen type name is the
        // identity-card name and CheckIdCardUtils.validateCard accepts the whole text, so partial
        // input changes nothing. birthDay becomes the helper's year, month and day joined by
        // hyphens. Any gender other than "M" selects rb_nv.
        @Override
        public void afterTextChanged(Editable s) {
            if("身份证".equals(cerTypeName)){
                String card = et_id.getText().toString();
                if(CheckIdCardUtils.validateCard(card)){
                    String y = String.valueOf(CheckIdCardUtils.getYearByIdCard(card));
                    String m = String.valueOf(CheckIdCardUtils.getMonthByIdCard(card));
                    String d = String.valueOf(CheckIdCardUtils.getDateByIdCard(card));

                    birthDay = y+"-"+m+"-"+d;
                    tv_borth.setText(birthDay);

                    String gender = CheckIdCardUtils.getGenderByIdCard(card);//性别
                    if("M".equals(gender)){
                        rb_nan.setChecked(true);
                    }else{
                        rb_nv.setChecked(true);
                    }
                }
            }
        }
    };
}
