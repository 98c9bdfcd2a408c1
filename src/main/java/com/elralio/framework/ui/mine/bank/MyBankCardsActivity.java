/*
 * Lists the user's bank cards in one of two modes set by the "choice" extra. In manage mode the
 * title-bar Add and each row's modify button open an inline form whose bank comes from
 * ChoiceBankActivity through the "choice_bank" event. Save posts add or modify depending on
 * editing, delete posts the card id, and every successful write reloads the list. In choice mode
 * the edit buttons are hidden and tapping a row posts that card on "card_choice" and closes.
 */
package com.elralio.framework.ui.mine.bank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elralio.framework.beans.BankCardListResult;
import com.elralio.framework.beans.BankCardResult;
import com.elralio.framework.beans.BankListResult;
import com.elralio.framework.common.ApiConstant;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * 我的银行卡：管理（添加、修改、删除），或为提现选择一张
 */
public class MyBankCardsActivity extends BaseActivity {

	/**
	 * Read once from the intent in onActivityCreate and then used in every row bind.
	 */
	private boolean choice;
	private KsfcBaseAdapter<BankCardListResult.BankCard> adapter;
	/** 正在修改的卡，新增时为null */
	private BankCardListResult.BankCard editing;
	private TextView tvBank;
	private EditText etCardNo;

	public static void manageCard(Context context) {
		open(context, false);
	}

	public static void choiceCard(Context context) {
		open(context, true);
	}

	private static void open(Context context, boolean choice) {
		Intent intent = new Intent(context, MyBankCardsActivity.class);
		intent.putExtra("choice", choice);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_my_bank_cards;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		choice = getIntent().getBooleanExtra("choice", false);
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_TEXT);
		getTitleBar().setCenterShow(choice ? "选择银行卡" : "我的银行卡");
		getTitleBar().setRightShow("添加");
		tvBank = (TextView) findViewById(R.id.tv_bank);
		etCardNo = (EditText) findViewById(R.id.et_card_no);
		setViewClick(R.id.tv_bank);
		setViewClick(R.id.bt_save_card);
		adapter = new KsfcBaseAdapter<BankCardListResult.BankCard>(this, R.layout.item_bank_card) {
			@Override
			protected void convert(KsfcBaseAdapterHelper helper, final BankCardListResult.BankCard card) {
				String no = card.getBankCarNo();
				helper.setText(R.id.tv_name, card.getBankName());
				// Only the last four digits are shown, e.g. a 16-digit number ending 5678 becomes
				// "**** **** **** 5678"; Math.max keeps substring from going negative, so a
				// two-digit number shows both digits.
				helper.setText(R.id.tv_card_no, "**** **** **** " + no.substring(Math.max(0, no.length() - 4)));
				// In choice mode the edit buttons are hidden, but their listeners are still set
				// below.
				helper.setVisible(R.id.bt_modify, !choice);
				helper.setVisible(R.id.bt_delete, !choice);
				helper.setOnClickListener(R.id.bt_modify, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showForm(card);
					}
				});
				helper.setOnClickListener(R.id.bt_delete, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The token plus the card id is all the delete call sends; its response
						// reloads the list.
						APIParams params = cardParams();
						params.put("id", card.getId());
						APIManager.getInstance().doPost(ApiConstant.BANKCARD_DELETE, params, MyBankCardsActivity.this);
					}
				});
				// Only in choice mode does a row tap pick a card; in manage mode rows have no
				// click of their own.
				if (choice) {
					helper.getView().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							EventBus.getDefault().post(card, "card_choice");
							finish();
						}
					});
				}
			}
		};
		((ListView) findViewById(R.id.lv_cards)).setAdapter(adapter);
		loadData();
	}

	/**
	 * Every card request starts from these token-only params and adds its own fields.
	 */
	private APIParams cardParams() {
		APIParams params = new APIParams();
		params.put("token", getToken());
		return params;
	}

	private void loadData() {
		showProgressDialog();
		APIManager.getInstance().doPost(ApiConstant.BANKCARD_LIST, cardParams(), this);
	}

	private void showForm(BankCardListResult.BankCard card) {
		// Null marks an add. Only showForm resets this field, so the title-bar Add button is what
		// returns the form to add mode after an edit.
		editing = card;
		tvBank.setText(card == null ? "" : card.getBankName());
		etCardNo.setText(card == null ? "" : card.getBankCarNo());
		findViewById(R.id.ll_card_form).setVisibility(View.VISIBLE);
	}

	@Override
	public void onTitleRightClick() {
		showForm(null);
	}

	/**
	 * Receives the bank picked in ChoiceBankActivity; only the name is kept, in tvBank, which is
	 * also what save reads.
	 */
	@Subcriber(tag = "choice_bank")
	public void onBankChoice(BankListResult.Bank bank) {
		tvBank.setText(bank.getBankName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_bank:
			ChoiceBankActivity.choiceBank(this);
			break;
		case R.id.bt_save_card:
			String bank = tvBank.getText().toString();
			String no = etCardNo.getText().toString().trim();
			if (TextUtils.isEmpty(bank)) {
				showToast("请选择银行");
			} else if (!no.matches("\\d{12,19}")) {
				showToast("请输入正确的银行卡号");
			} else {
				APIParams params = cardParams();
				params.put("bankName", bank);
				params.put("bankCarNo", no);
				// The id is sent only when modifying, and the same editing value picks the
				// endpoint below.
				if (editing != null) {
					params.put("id", editing.getId());
				}
				showProgressDialog("正在提交");
				APIManager.getInstance().doPost(editing == null ? ApiConstant.BANKCARD_ADD : ApiConstant.BANKCARD_MODIFY,
						params, this);
			}
			break;
		}
	}

	@APICallback(bean = BankCardListResult.class, url = ApiConstant.BANKCARD_LIST)
	public void onCards(APIResponse resp) {
		adapter.replaceAll(((BankCardListResult) resp.getData()).getDatas().getRows());
	}

	@APICallback(bean = BankCardResult.class, url = ApiConstant.BANKCARD_ADD)
	public void onAdd(APIResponse resp) {
		onSaved("添加成功");
	}

	@APICallback(bean = BankCardResult.class, url = ApiConstant.BANKCARD_MODIFY)
	public void onModify(APIResponse resp) {
		onSaved("修改成功");
	}

	/**
	 * Shared by add and modify: hides the form and refreshes the list so the saved card appears.
	 */
	private void onSaved(String msg) {
		showToast(msg);
		findViewById(R.id.ll_card_form).setVisibility(View.GONE);
		loadData();
	}

	@APICallback(bean = KsfcBaseResult.class, url = ApiConstant.BANKCARD_DELETE)
	public void onDelete(APIResponse resp) {
		showToast("删除成功");
		loadData();
	}

	@Override
	public void onApiCompleted() {
	}
}
