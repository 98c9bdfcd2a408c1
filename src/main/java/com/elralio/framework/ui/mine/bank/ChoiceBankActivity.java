/*
 * Lists the banks returned by BANK_LIST and hands the tapped one back to whichever screen opened
 * it. The pick travels as the Bank object on the EventBus "choice_bank" tag, and the screen closes
 * right after posting it, so no activity result is used.
 */
package com.elralio.framework.ui.mine.bank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elralio.framework.beans.BankListResult;
import com.elralio.framework.common.ApiConstant;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import org.simple.eventbus.EventBus;

/**
 * 选择开户银行，选中的银行交还给打开它的页面
 */
public class ChoiceBankActivity extends BaseActivity {

	private KsfcBaseAdapter<BankListResult.Bank> adapter;

	public static void choiceBank(Context context) {
		context.startActivity(new Intent(context, ChoiceBankActivity.class));
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_choice_bank;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow("选择银行");
		adapter = new KsfcBaseAdapter<BankListResult.Bank>(this, R.layout.item_bank) {
			@Override
			protected void convert(KsfcBaseAdapterHelper helper, final BankListResult.Bank item) {
				helper.setText(R.id.tv_name, item.getBankName());
				// The listener goes on the whole row, and each bind captures that row's item, so a
				// recycled view posts the bank it currently shows.
				helper.getView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EventBus.getDefault().post(item, "choice_bank");
						finish();
					}
				});
			}
		};
		((ListView) findViewById(R.id.lv_bank)).setAdapter(adapter);
		// Only the token is sent; the list is fetched once, when the screen is created.
		APIParams params = new APIParams();
		params.put("token", getToken());
		showProgressDialog();
		APIManager.getInstance().doPost(ApiConstant.BANK_LIST, params, this);
	}

	@APICallback(bean = BankListResult.class, url = ApiConstant.BANK_LIST)
	public void onBanks(APIResponse resp) {
		// The fetched rows replace whatever the adapter held.
		adapter.replaceAll(((BankListResult) resp.getData()).getDatas().getRows());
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
