/*
 * Shows the user's frequent travellers and controls adding new ones with a limit tied to the
 * user's card level. loadData sends two requests, one for the list and one for the limit of the
 * session card's levelId, and their callbacks fill the adapter and count independently. The
 * title's right button opens a hint dialog that states the limit, and from it AddVipPeople is
 * launched. A successful add there posts add_people, which reruns loadData.
 */
package com.elralio.framework.ui.mine.people;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elralio.framework.beans.AddCommonUserResult;
import com.elralio.framework.beans.CommonUserResult;
import com.elralio.framework.beans.LevelPeopleCountResult;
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

/**
 * 常旅（亲友）列表
 * 
 */
public class PeopleListVipActivity extends BaseActivity {
	/**
	 * Replaced by a new Dialog on each title-button tap, and read by that dialog's button listener
	 * to dismiss it.
	 */
	private Dialog dialog;
	public static void open(Context context) {
		Intent intent = new Intent(context, PeopleListVipActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Stays 0 until onCountGet runs.
	 */
	private int count; //最大常旅数
	private ListView lv;
	private PeopleListAdapter adapter;

	@Override
	public void onTitleRightClick() {
		// With count at 0, either before the limit response arrives or when the level allows none,
		// the button does nothing.
		if(count>0){
			dialog = new Dialog(this, R.style.DialogStyle_black);
			View view = View.inflate(this, R.layout.dialog_add_people_hint, null);
			view.findViewById(R.id.bt_yes).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Dismisses before launching AddVipPeople, so the hint is gone when the user
					// returns.
					if (dialog != null) {
						dialog.dismiss();
						AddVipPeople.add(PeopleListVipActivity.this);
					}
					
				}
			});
			((TextView) view.findViewById(R.id.tv_hint)).setText(Session.getInstance().getCardInfo().getCardLevel() + "会员"+"仅可添加"+count+"名亲友");
			dialog.setContentView(view);
			dialog.show();
		}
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
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_TEXT);
		getTitleBar().setCenterShow("我的亲友");
		getTitleBar().setRightShow("新增");

		lv = (ListView) findViewById(R.id.lv_people);
		adapter = new PeopleListAdapter(this, null);
		lv.setAdapter(adapter);

		loadData();
	}

	/**
	 * One progress dialog is shown for both requests.
	 */
	private void loadData() {
		APIParams params = new APIParams();
		params.put("token", getToken());
		params.put("userId", Session.getInstance().getUserId());
		APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/CommonUser/getCommonUser", params, this);
		
		//获取常旅客数量限制
		APIParams params2 = new APIParams();
		params2.put("token", getToken());
		params2.put("levelId", Session.getInstance().getCardInfo().getLevelId());
		APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/levelCommonNum/getLevelCommonNum", params2, this);
		
		showProgressDialog();
	}

	@Override
	public void onApiCompleted() {

	}

	@APICallback(bean = CommonUserResult.class, url = "https://203.0.113.10:8070/heika/notOpen/CommonUser/getCommonUser")
	public void onPeopleListGet(APIResponse resp) {
		CommonUserResult res = resp.getData();
		adapter.replaceAll(res.getDatas().getRows());
		// getTotal is compared as text, so only the exact string "0" triggers the toast.
		if(res.getDatas().getTotal().equals("0")){
			showToast("没有添加任何旅客");
		}
	}
	
	@APICallback(bean = LevelPeopleCountResult.class, url = "https://203.0.113.10:8070/heika/notOpen/levelCommonNum/getLevelCommonNum")
	public void onCountGet(APIResponse resp) {
		LevelPeopleCountResult res = resp.getData();
		// Integer.valueOf parses the returned text, and non-numeric text throws
		// NumberFormatException.
		count = Integer.valueOf(res.getDatas().getCommonNum());
	}

	/**
	 * Each row shows the name and the certificate number behind a label prefix.
	 */
	class PeopleListAdapter extends KsfcBaseAdapter<CommonUserResult.ConmmonUserList.CommonUser> {
		public PeopleListAdapter(Context context,
				List<CommonUserResult.ConmmonUserList.CommonUser> data) {
			super(context, R.layout.item_people, data);
		}

		@Override
		protected void convert(KsfcBaseAdapterHelper helper,
				CommonUserResult.ConmmonUserList.CommonUser item) {
			helper.setText(R.id.tv_name, item.getCommonUserName());
			helper.setText(R.id.tv_cerNo, "证件号:"
					+ item.getCommonUserIdCard());
		}
	}

	/**
	 * Reloads both the list and the limit after AddVipPeople reports a successful add.
	 */
	@Subcriber(tag = "add_people")
	public void onAddSuccess(AddCommonUserResult data) {
		loadData();
	}

}
