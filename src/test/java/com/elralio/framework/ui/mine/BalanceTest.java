/*
 * Checks balance withdrawals, bank cards, balance records and service orders by driving the
 * account screens and comparing them with the server's account 1001. Before each test every
 * service order in server data is copied into the server's orders with kind kf, and after each
 * test the account's bankCards, withdrawals and records are removed, so each test starts from the
 * same state. toAccountCentre sets a pay password before logging in, and withdrawals are confirmed
 * by typing digits through keys.
 */
package com.elralio.framework.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elralio.framework.ApiTestBase;
import com.elralio.framework.beans.KfOrderListResult;
import com.elralio.framework.ui.login.LoginActivity;
import com.elralio.framework.ui.mine.bank.MyBankCardsActivity;
import com.elralio.framework.ui.order.FuwuOrderActivity;
import com.elralio.framework.ui.order.KfOrderDetailActivity;
import com.elralio.framework.ui.order.PayActivity;
import com.elralio.framework.utils.MoneyUtil;
import com.elralio.travelvip.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BalanceTest extends ApiTestBase {


	@After
	public void resetAccount() {
		JSONObject me = server.users.get("1001");
		for (String k : new String[] { "bankCards", "withdrawals", "records" }) {
			me.remove(k);
		}
	}

	@Before
	public void serviceOrders() {
		for (Object o : server.data.getJSONArray("kfOrders")) {
			JSONObject k = (JSONObject) ((JSONObject) o).clone();
			k.put("kind", "kf");
			server.orders.put(k.getString("orderNo"), k);
		}
	}

	private void toAccountCentre() throws Exception {
		// Sets the pay password before login; later withdrawal confirmations type 123456 against
		// it.
		givePayPassword();
		loginToChat();
		app.command("tap llRight");
		app.command("wait");
	}




	@Test
	public void memberWithdrawalChecksFieldsAndLowersBalance() throws Exception {
		toAccountCentre();
		app.command("item act_my_gv 2");
		app.command("wait");
		assertEquals("100000.00", text("act_zhanghuyue_yue"));
		app.command("tap act_zhanghuyue_tixian");
		app.command("tap act_tixian_submit");
		assertEquals("请选择银行", toast());
		app.command("tap act_tixian_backchoice");
		app.command("wait");
		// Item 4 in the bank list is the bank whose name the next assertion expects.
		app.command("item lv_bank 4");
		assertEquals("招商银行", text("act_tixian_back"));
		app.command("tap act_tixian_submit");
		assertEquals("请输入卡号", toast());
		app.command("type act_tixian_card_number 6225880212345678");
		app.command("type act_tixian_peoplename 黑卡会员");
		app.command("type act_tixian_money 0");
		app.command("tap act_tixian_submit");
		assertEquals("请输入有效提现金额", toast());
		app.command("type act_tixian_money 500");
		app.command("type act_tixian_phone_number 12345");
		app.command("type act_tixian_cer_number 110101199003074514");
		app.command("tap act_tixian_submit");
		assertEquals("手机号输入有误", toast());
		app.command("type act_tixian_phone_number 13800138000");
		app.command("tap act_tixian_submit");
		keys("123456");
		assertEquals("提交成功，请注意查收", toast());
		assertTrue(server.last.get("/heika/notOpen/takeMoney/putTakeMoneyOrder").secure);
		// A 500 withdrawal lowers 100000.00 to 99500; the screen shows 99500.0 while the server
		// stores 99500.00.
		assertEquals("99500.0", text("act_zhanghuyue_yue"));
		assertEquals("99500.00", server.users.get("1001").getString("accountBalance"));
		assertEquals(1, list("act_zhanghuyue_lv").getCount());
	}

	@Test
	public void moneyTextKeepsTwoDecimals() {
		// getMoneyText pads to two decimals: 12.5 gives 12.50 and 3 gives 3.00.
		assertEquals("12.50", MoneyUtil.getMoneyText(12.5));
		assertEquals("3.00", MoneyUtil.getMoneyText(3));
	}

	/** From the account centre back to the chat, then the Mine tab's account and its bank cards. */
	private void toBankCards() throws Exception {
		// Goes back from the account centre to the chat, then through the Mine tab's account entry
		// to the bank card list.
		toAccountCentre();
		app.command("back");
		app.command("tap llLeft");
		app.command("wait");
		app.command("tap tab_mine");
		app.command("tap mime_acount");
		app.command("tap account_bank_card");
		app.command("wait");
	}

	/**
	 * Opens the add-card form, picks the first bank and saves the given number; callers read the
	 * toast for the outcome.
	 */
	private void addCard(String no) throws Exception {
		app.command("tap llRight");
		app.command("tap tv_bank");
		app.command("wait");
		app.command("item lv_bank 0");
		app.command("type et_card_no " + no);
		app.command("tap bt_save_card");
		app.command("wait");
	}

	@Test
	public void bankCardsAddChangeDelete() throws Exception {
		toBankCards();
		assertTrue(app.top() instanceof MyBankCardsActivity);
		addCard("123");
		// A three-digit number is refused; a 19-digit one is accepted and becomes the only card.
		assertEquals("请输入正确的银行卡号", toast());
		addCard("6222020200112233445");
		assertEquals("添加成功", toast());
		assertEquals(1, list("lv_cards").getCount());
		// Editing keeps the card at position 0 and replaces its number on the server under
		// bankCarNo.
		app.command("item lv_cards 0 bt_modify");
		app.command("type et_card_no 6222020200112239999");
		app.command("tap bt_save_card");
		app.command("wait");
		assertEquals("6222020200112239999",
				server.users.get("1001").getJSONArray("bankCards").getJSONObject(0).getString("bankCarNo"));
		app.command("item lv_cards 0 bt_delete");
		app.command("wait");
		assertEquals(0, list("lv_cards").getCount());
	}

	@Test
	public void withdrawToSavedCardAndRecords() throws Exception {
		toBankCards();
		addCard("6222020200112233445");
		app.command("back");
		app.command("tap account_tixian");
		app.command("tap ll_card");
		app.command("wait");
		app.command("item lv_cards 0");
		// 200000 is above the 100000.00 balance, so the submit fails on the amount even with the
		// right password; the same amount with a wrong password fails on the password instead, so
		// the password is checked first.
		app.command("type et_money 200000");
		app.command("tap bt_submit");
		keys("123456");
		assertEquals("提现金额不能大于余额", toast());
		app.command("tap bt_submit");
		keys("111111");
		assertEquals("支付密码错误", toast());
		app.command("type et_money 300");
		app.command("tap bt_submit");
		keys("123456");
		assertEquals("提交成功", toast());
		// Both the withdrawal detail and the balance detail list the one 300 withdrawal, the
		// balance row showing -300.00.
		app.command("tap account_tixian_detail");
		app.command("wait");
		assertEquals(1, list("tixiandetai_lv").getCount());
		app.command("back");
		app.command("tap account_yue_detail");
		app.command("wait");
		assertEquals(1, list("tixiandetai_lv").getCount());
		View row = list("tixiandetai_lv").getAdapter().getView(0, null, list("tixiandetai_lv"));
		assertEquals("-300.00", ((TextView) row.findViewById(R.id.item_yue_detail_money)).getText().toString());
	}

	@Test
	public void balanceDetailsPullUpShowsNextPage() throws Exception {
		// Sixteen type 1 records from 16.00 down to 1.00; the first page shows 15, a pull up loads
		// the 16th, and that row at position 15 reads -1.00.
		JSONArray records = new JSONArray();
		for (int i = 16; i >= 1; i--) {
			JSONObject r = new JSONObject();
			r.put("changeNum", i + ".00");
			r.put("type", 1);
			records.add(r);
		}
		server.users.get("1001").put("records", records);
		toBankCards();
		app.command("back");
		app.command("tap account_yue_detail");
		app.command("wait");
		assertEquals(15, list("tixiandetai_lv").getCount());
		app.command("pull tixiandetai_lv up");
		app.command("wait");
		assertEquals(16, list("tixiandetai_lv").getCount());
		View row = list("tixiandetai_lv").getAdapter().getView(15, null, list("tixiandetai_lv"));
		assertEquals("-1.00", ((TextView) row.findViewById(R.id.item_yue_detail_money)).getText().toString());
	}

	@Test
	public void serviceOrdersByStatusOpenCancelAndPay() throws Exception {
		toAccountCentre();
		app.command("item act_my_gv 1");
		app.command("wait");
		assertTrue(app.top() instanceof FuwuOrderActivity);
		assertEquals(2, list("act_fuwudingdan_lv").getCount());
		app.command("item act_fuwudingdan_lv 0");
		assertTrue(app.top() instanceof KfOrderDetailActivity);
		assertEquals("订单标题: 三亚接机服务", text("tv_orderTitle"));
		app.command("back");
		// The row's pay button opens the pay screen; back returns to the list before the cancel
		// step.
		app.command("item act_fuwudingdan_lv 0 kf_bt_gopay");
		assertTrue(app.top() instanceof PayActivity);
		app.command("back");
		app.command("item act_fuwudingdan_lv 0 bt_cancel");
		app.command("wait");
		assertEquals(4, server.orders.get("KF0001").getIntValue("status"));
		assertEquals(1, list("act_fuwudingdan_lv").getCount());
		app.command("tap act_fuwudingdan_yiwancheng");
		app.command("wait");
		assertEquals(1, list("act_fuwudingdan_lv").getCount());
		app.command("back");
		app.command("item act_my_gv 1");
		app.command("wait");
		app.command("pull act_fuwudingdan_lv down");
		app.command("wait");
		assertEquals("KF0002", ((KfOrderListResult.KfOrder) list("act_fuwudingdan_lv").getItemAtPosition(0)).getOrderNo());
	}
}
