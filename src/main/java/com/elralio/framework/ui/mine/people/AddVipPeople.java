/*
 * Adds a frequent traveller (name, phone, certificate number and sex) by posting to the same add
 * endpoint that AddPeopleActivity uses for new passengers. When the response carries the success
 * code, the result is posted under add_people and the screen closes. PeopleListVipActivity
 * subscribes to add_people to reload its list.
 */
package com.elralio.framework.ui.mine.people;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.elralio.framework.beans.AddCommonUserResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.utils.ParamUtil;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import org.simple.eventbus.EventBus;

/**
 * 增加常旅
 * 
 */
public class AddVipPeople extends BaseActivity {
	/**
	 * Same launch pattern as AddPeopleActivity.addPeople, but without extras.
	 */
	public static void add(Context context) {
		Intent intent = new Intent(context, AddVipPeople.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private EditText name;// 名字
	private EditText phone;// 手机号
	private EditText cerNum;// 证件号
	private RadioButton nan;// 男
	private RadioButton nv;// 女

	@Override
	public void onTitleRightClick() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_add_submit:
			// Inputs are trimmed, so whitespace-only input counts as empty. Emptiness is checked
			// before phone format, so an empty phone gets the empty-field toast rather than the
			// format toast.
			String nameStr = name.getText().toString().trim();
			String phoneStr = phone.getText().toString().trim();
			String cerNumStr = cerNum.getText().toString().trim();
			if (TextUtils.isEmpty(nameStr)) {
				showToast("姓名不可为空");
				return;
			}
			if (TextUtils.isEmpty(phoneStr)) {
				showToast("手机号不可为空");
				return;
			}
			if (TextUtils.isEmpty(cerNumStr)) {
				showToast("证件号不可为空");
				return;
			}
			if(!ParamUtil.isPhone(phoneStr)){
				showToast("手机号格式输入有误");
				return;
			}
			addPeople(nameStr, phoneStr, cerNumStr);
			break;
		default:
			break;
		}
	}

	private void addPeople(String nameStr, String phoneStr, String cerNumStr) {
		APIParams params = new APIParams();
		params.put("userId", Session.getInstance().getUserId());
		params.put("token", getToken());
		params.put("commonUserName", nameStr);
		params.put("commonUserIdCard", cerNumStr);
		params.put("commonUserPhone", phoneStr);
		// Sex is sent as a text label rather than a code: the first label when nan is checked,
		// otherwise the second, including when neither is checked.
		params.put("commonUserSex", nan.isChecked() ? "男" : "女");
		APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/CommonUser/putCommonUser", params, this);
		showProgressDialog();
	}

	@APICallback(bean = AddCommonUserResult.class, url = "https://203.0.113.10:8070/heika/notOpen/CommonUser/putCommonUser")
	public void onAddSuccess(APIResponse resp) {
		AddCommonUserResult res = resp.getData();
		// Only the SUCCESS code triggers the toast, the broadcast and finish. Any other code
		// leaves the form open with its input intact.
		if (res.getCode() == APIResponse.ErrorCode.SUCCESS.getValue()) {
			showToast("添加成功 ");
			EventBus.getDefault().post(res, "add_people");
			finish();
		}
	}

	@Override
	public void onApiCompleted() {

	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_add_people_vip;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow("新增");
		
		initView();
	}

	private void initView() {
		name = (EditText) findViewById(R.id.act_add_name);
		phone = (EditText) findViewById(R.id.act_add_phone);
		cerNum = (EditText) findViewById(R.id.act_add_cerNum);
		nan = (RadioButton) findViewById(R.id.act_add_nan);
		nv = (RadioButton) findViewById(R.id.act_add_nv);
		setViewClick(R.id.act_add_submit);
	}
}
