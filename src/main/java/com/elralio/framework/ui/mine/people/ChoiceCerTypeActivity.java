/*
 * Lists certificate types fetched from the server and returns the tapped one to AddPeopleActivity
 * through an EventBus post under cer_choice, then closes. The adapter is created empty in
 * onActivityCreate and filled when onGetTypes receives the response. Nothing else on this screen
 * handles clicks.
 */
package com.elralio.framework.ui.mine.people;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elralio.framework.beans.CerTypeListResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 选择证件类型
 * 
 */
public class ChoiceCerTypeActivity extends BaseActivity {
	private ListView lv_cer;
	private CerAdapter mAdapter;

	@Override
	public void onTitleRightClick() {

	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void onApiCompleted() {

	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.activity_choice_certype;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow("选择证件类型");
		lv_cer = (ListView) findViewById(R.id.lv_cer);
		// Starts with no data; rows appear only after replaceAll in onGetTypes.
		mAdapter = new CerAdapter(this, null);
		lv_cer.setAdapter(mAdapter);

		loadData();
	}

	private void loadData() {
		APIParams params = new APIParams();
		params.put("token", getToken());
		APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/open/base/getCertificateType", params, this);
		showProgressDialog();
	}
	
	@APICallback(bean = CerTypeListResult.class, url = "https://203.0.113.10:8070/heika/open/base/getCertificateType")
	public void onGetTypes(APIResponse resp) {
		CerTypeListResult res = resp.getData();
		// replaceAll swaps in the whole fetched list rather than appending to it.
		mAdapter.replaceAll(res.getDatas().getRows());
	}
	
	class CerAdapter extends KsfcBaseAdapter<CerTypeListResult.CerType>{

		public CerAdapter(Context context, List<CerTypeListResult.CerType> data) {
			super(context, R.layout.item_cer_type, data);
		}

		@Override
		protected void convert(KsfcBaseAdapterHelper helper,final CerTypeListResult.CerType data) {
			helper.setText(R.id.tv_name,data.getCertificateName());
			
			helper.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(data,"cer_choice");
					finish();
				}
			});
		}
		
	}
}
