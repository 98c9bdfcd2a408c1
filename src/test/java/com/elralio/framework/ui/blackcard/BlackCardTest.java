/*
 * Tests the card membership flow from the account centre: applying for a level with a chosen
 * number and a custom name, paying by balance, Alipay or WeChat, and listing, paying and
 * cancelling card orders. It also covers setting, changing and resetting the pay password, drawing
 * a random number, binding a card and adding family members. Each test drives the app with runner
 * commands and checks both the screens and the server's records.
 */
package com.elralio.framework.ui.blackcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.elralio.framework.ApiTestBase;
import com.elralio.framework.beans.CarNumResult;
import com.elralio.framework.beans.VipLevelListResult;
import com.elralio.framework.common.Session;
import com.elralio.framework.ui.login.LoginActivity;
import com.elralio.framework.ui.mine.MyActitivity;
import com.elralio.framework.ui.mine.PayPassInputActivity;
import com.elralio.framework.ui.mine.PayPwdActivity;
import com.elralio.framework.ui.mine.people.AddVipPeople;
import com.elralio.framework.ui.mine.people.PeopleListVipActivity;
import com.elralio.framework.ui.order.HeikaOrderActivity;
import com.elralio.framework.ui.order.PayActivity;
import com.elralio.travelvip.R;

import org.junit.After;
import org.junit.Test;

import java.util.List;

public class BlackCardTest extends ApiTestBase {


	@After
	public void resetAccount() {
		// Tests take card numbers, bind cards and leave orders, so these are undone here for the
		// next test, along with the base class's pay-account reset; PayTask is set back to
		// answering unpaid.
		JSONObject me = server.users.get("1001");
		me.remove("card");
		me.remove("commonUsers");
		server.orders.clear();
		for (Object n : server.data.getJSONArray("cardNumbers")) {
			((JSONObject) n).remove("takenBy");
		}
		for (Object c : server.data.getJSONArray("cards")) {
			((JSONObject) c).remove("boundBy");
		}
		CardApplyHelper.getInstance().clear();
		PayTask.answerPaid(false);
	}

	/**
	 * Logs in to chat, then opens the account centre from the title bar's right button.
	 */
	private void toAccountCentre() throws Exception {
		loginToChat();
		app.command("tap llRight");
		app.command("wait");
	}



	/** Applies for the gold card with a chosen premium number and a custom name, up to the pay screen. */
	private void applyForCard() throws Exception {
		// Grid item 0 starts an application here; in cardOrdersListCancelAndPay, with an order
		// pending, the same item opens the order list instead.
		app.command("item act_my_gv 0");
		app.command("wait");
		// Level item 1 is the gold level, as the order title checked below confirms.
		app.command("item lv_types 1");
		app.command("tap bt_next");
		app.command("wait");
		// Switches from a random number to picking one, then takes the first number offered.
		app.command("tap ll_type_choice");
		app.command("item gv_dingji 0");
		app.command("tap bt_next");
		app.command("wait");
		// Switches on a custom name before the name is entered.
		app.command("tap ll_type_choice");
		app.command("type et_name 张三");
		app.command("tap bt_next");
		app.command("type et_name 张三");
		app.command("type et_phone 13800138000");
		app.command("type et_address 上海市浦东新区世纪大道100号");
		app.command("tap bt_next");
		// The first line of the order info names the level, the number and the custom name, with
		// their total.
		assertEquals("订单名称:金卡会籍+选号(6288 8888)+定制姓名=22088.0", text("tv_info").split("\n")[0]);
		assertTrue(server.last.get("/heika/notOpen/base/getCustomNameMoney").secure);
		app.command("tap bt_next");
		app.command("wait");
		assertTrue(app.top() instanceof PayActivity);
	}

	/**
	 * The new password is entered twice: once to set it and once to confirm it.
	 */
	private void setPayPassword(String pwd) throws Exception {
		app.command("tap pay_pwd_set");
		keys(pwd);
		keys(pwd);
	}

	@Test
	public void applyAndPayByBalanceMakesMember() throws Exception {
		toAccountCentre();
		applyForCard();
		// Paying by balance without a pay password opens the pay password screen first.
		app.command("tap pay_balance");
		assertTrue(app.top() instanceof PayPwdActivity);
		setPayPassword("123456");
		assertEquals("设置成功", toast());
		app.command("back");
		app.command("tap pay_balance");
		keys("654321");
		assertEquals("支付密码错误", toast());
		app.command("tap pay_balance");
		keys("123456");
		assertEquals("支付成功", toast());
		assertTrue(app.top() instanceof MyActitivity);
		// The 100000.00 balance from the base data less the 22088.0 order gives 77912.00.
		assertEquals("77912.00", text("act_my_money"));
		assertEquals("金卡会籍", text("act_my_huiji"));
		assertTrue(Session.getInstance().isBlack);
	}

	@Test
	public void balanceTooSmallIsRefused() throws Exception {
		// 100.00 is far below the 22088.0 order, and the password is preset so the keyboard opens
		// directly.
		server.users.get("1001").put("accountBalance", "100.00");
		givePayPassword();
		toAccountCentre();
		applyForCard();
		app.command("tap pay_balance");
		keys("123456");
		assertEquals("余额不足", toast());
		assertTrue(app.top() instanceof PayActivity);
		// The refused payment leaves the server balance untouched.
		assertEquals("100.00", server.users.get("1001").getString("accountBalance"));
	}

	@Test
	public void alipayAndWechatLeaveOrderUnpaid() throws Exception {
		toAccountCentre();
		applyForCard();
		// PayTask answers unpaid at first, so Alipay leaves the order open.
		app.command("tap pay_alipay");
		app.command("wait");
		assertEquals("支付未完成", toast());
		app.command("tap pay_wxpay");
		app.command("wait");
		// WeChat reports that it is not installed or too old, so it cannot pay either.
		assertEquals("未安装微信或版本过低，支付未完成", toast());
		// Status 1 after both attempts means the single order is still unpaid.
		assertEquals(1, server.orders.values().iterator().next().getIntValue("status"));
		// Once PayTask answers paid, the same Alipay tap succeeds.
		PayTask.answerPaid(true);
		app.command("tap pay_alipay");
		app.command("wait");
		assertEquals("支付成功", toast());
	}

	@Test
	public void cardOrdersListCancelAndPay() throws Exception {
		toAccountCentre();
		applyForCard();
		// Leaving the pay screen keeps the order, and the same grid item now opens the order list.
		app.command("back");
		app.command("item act_my_gv 0");
		app.command("wait");
		assertTrue(app.top() instanceof HeikaOrderActivity);
		assertTrue(server.last.get("/heika/notOpen/blackCardOrder/findBlackCardOrderList").secure);
		app.command("tap act_fuwudingdan_yiwancheng");
		app.command("wait");
		app.command("back");
		app.command("item act_my_gv 0");
		app.command("wait");
		// The order list sits inside a pull-to-refresh view, so the ListView is found by
		// android.R.id.list.
		AdapterView<?> list = (AdapterView<?>) app.find("act_fuwudingdan_lv").findViewById(android.R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_fuwudingdan_pay).getVisibility());
		app.command("item act_fuwudingdan_lv 0 item_fuwudingdan_pay");
		assertTrue(app.top() instanceof PayActivity);
		app.command("back");
		app.command("item act_fuwudingdan_lv 0 tv_cancel");
		app.command("wait");
		// Cancelling moves the order to status 3 and clears takenBy on the card number entry at
		// index 24.
		assertEquals(3, server.orders.values().iterator().next().getIntValue("status"));
		assertNull(server.data.getJSONArray("cardNumbers").getJSONObject(24).getString("takenBy"));
	}

	@Test
	public void payPasswordSetChangeAndReset() throws Exception {
		toAccountCentre();
		// Reaches the pay password screen through a card application.
		startPayPwd();
		setPayPassword("111111");
		app.command("tap pay_pwd_modify");
		// Changing the password takes the old one, then the new one twice; a wrong old password is
		// refused.
		keys("999999");
		keys("222222");
		keys("222222");
		assertEquals("原支付密码错误", toast());
		app.command("tap pay_pwd_modify");
		keys("111111");
		keys("222222");
		keys("222222");
		assertEquals("修改成功", toast());
		assertTrue(server.last.get("/heika/notOpen/user/modifyPayPwd").secure);
		assertEquals("222222", server.users.get("1001").getString("payPassword"));

		app.command("tap pay_pwd_find");
		app.command("tap dialog_positive");
		app.command("wait");
		// The reset sends a verification code that the server logs, and the server's last log line
		// names resetPayPwd.
		String last = server.log().get(server.log().size() - 1);
		assertTrue(last.contains("resetPayPwd"));
		// The code is the six characters after the four-character marker, so it runs from the
		// marker's index +4 to +10.
		app.command("type pay_pwd_dialog_msg2 " + last.substring(last.indexOf("验证码是") + 4, last.indexOf("验证码是") + 10));
		app.command("tap pay_pwd_dialog_send2");
		keys("333333");
		keys("333333");
		assertEquals("设置成功", toast());
		assertEquals("333333", server.users.get("1001").getString("payPassword"));
	}

	private void startPayPwd() throws Exception {
		applyForCard();
		app.command("tap pay_balance");
		assertTrue(app.top() instanceof PayPwdActivity);
	}

	@Test
	public void randomNumberOnlyWhenOneIsFree() throws Exception {
		// Marks every card number as taken by another user, so no random number can be drawn.
		for (Object n : server.data.getJSONArray("cardNumbers")) {
			((JSONObject) n).put("takenBy", "1002");
		}
		toAccountCentre();
		app.command("item act_my_gv 0");
		app.command("wait");
		// Level 0 is chosen, and the second next leaves the number screen without a pick, which
		// needs a free random number.
		app.command("item lv_types 0");
		app.command("tap bt_next");
		app.command("wait");
		app.command("tap bt_next");
		app.command("wait");
		assertEquals("暂无可用卡号", toast());
		assertTrue(app.top() instanceof CardNumberChoiceActivity);
		((JSONObject) server.data.getJSONArray("cardNumbers").get(0)).remove("takenBy");
		// With the first entry freed, the same step succeeds and takes that number.
		app.command("tap bt_next");
		app.command("wait");
		assertTrue(app.top() instanceof CustomNameActivity);
		assertEquals(server.data.getJSONArray("cardNumbers").getJSONObject(0).getString("cardNumber"),
				CardApplyHelper.getInstance().cardNum.getCardNumber());
	}

	@Test
	public void bindCard() throws Exception {
		toAccountCentre();
		app.command("item act_my_gv 3");
		// The first password is wrong for this card; the second one binds it.
		app.command("type act_cardbind_cardnum 6288 0001");
		app.command("type act_cardbind_cardpass 000000");
		app.command("tap act_cardbind_bind");
		app.command("wait");
		assertEquals("卡号或密码错误", toast());
		app.command("type act_cardbind_cardpass 135790");
		app.command("tap act_cardbind_bind");
		app.command("wait");
		assertEquals("绑定成功", toast());
		assertTrue(server.last.get("/heika/notOpen/userBlackCard/bangdingCard").secure);
		assertTrue(app.top() instanceof MyActitivity);
		assertEquals("金卡会籍", text("act_my_huiji"));
	}

	@Test
	public void familyListAndAdd() throws Exception {
		toAccountCentre();
		// Grid item 6 manages family members and is refused while the user has no card.
		app.command("item act_my_gv 6");
		assertEquals("成为黑卡用户才可管理亲友~", toast());
		app.command("item act_my_gv 3");
		// Binding this card gives silver membership, whose family limit appears in the hint below.
		app.command("type act_cardbind_cardnum 6288 0002");
		app.command("type act_cardbind_cardpass 246801");
		app.command("tap act_cardbind_bind");
		app.command("wait");
		app.command("item act_my_gv 6");
		app.command("wait");
		assertTrue(app.top() instanceof PeopleListVipActivity);
		app.command("tap llRight");
		assertEquals("银卡会籍会员仅可添加2名亲友", text("tv_hint"));
		app.command("tap bt_yes");
		assertTrue(app.top() instanceof AddVipPeople);
		app.command("type act_add_name 李四");
		// A three-digit phone is refused with a toast; the valid one below then submits.
		app.command("type act_add_phone 123");
		app.command("type act_add_cerNum 110101199003074514");
		app.command("tap act_add_submit");
		assertEquals("手机号格式输入有误", toast());
		app.command("type act_add_phone 13900001234");
		app.command("tap act_add_submit");
		app.command("wait");
		// The expected toast keeps its trailing space.
		assertEquals("添加成功 ", toast());
		assertTrue(server.last.get("/heika/notOpen/CommonUser/putCommonUser").secure);
		assertTrue(app.top() instanceof PeopleListVipActivity);
		AdapterView<?> list = (AdapterView<?>) app.find("lv_people");
		assertEquals(1, list.getAdapter().getCount());
		// The server's family list for the user holds exactly the one person added.
		assertEquals("1", server.users.get("1001").getJSONArray("commonUsers").size() + "");
	}

	@Test
	public void orderTotalAndTitleFollowEachChoice() {
		CardApplyHelper h = CardApplyHelper.getInstance();
		h.clear();
		h = CardApplyHelper.getInstance();
		VipLevelListResult.VIPLevel level = new VipLevelListResult.VIPLevel();
		level.setName("银卡会籍");
		level.setMoney(5000);
		CarNumResult.CarNum num = new CarNumResult.CarNum();
		num.setCardNumber("6288 8888");
		num.setMoney(1888);
		h.level = level;
		h.cardNum = num;
		h.customNamePrice = 200;
		// The defaults are a random number and no custom name, so only the level's 5000 counts.
		assertEquals(5000.0, h.getOrderMoney(), 0);
		assertEquals("银卡会籍+随机号码+不定制姓名=5000.0", h.getOrderTitle());
		h.isCardNumRandom = false;
		h.isCustomName = true;
		// A chosen number and a custom name add their prices: 5000 + 1888 + 200 = 7088.
		assertEquals(7088.0, h.getOrderMoney(), 0);
		assertEquals("银卡会籍+选号(6288 8888)+定制姓名=7088.0", h.getOrderTitle());
		// Clears the singleton so later tests start without these choices.
		h.clear();
	}

	@Test
	public void payPasswordInputTakesSixDigitsAndDeletes() throws Exception {
		toAccountCentre();
		// Holds the event the bus delivers; a one-element array lets the anonymous listener write
		// it.
		final PayPassInputActivity.PayPassEvent[] got = { null };
		Object listener = new Object() {
			@org.simple.eventbus.Subcriber(tag = "paypass")
			public void on(PayPassInputActivity.PayPassEvent e) {
				got[0] = e;
			}
		};
		org.simple.eventbus.EventBus.getDefault().register(listener);
		try {
			// Opens the input screen with a title and request code 42, which must come back in the
			// event.
			PayPassInputActivity.inputPayPass(app.top(), "输入支付密码", 42);
			app.command("wait");
			keys("12345");
			// Five digits and then delete leave four, so there is no event yet.
			app.command("tap pay_keyboard_del");
			assertNull(got[0]);
			keys("98");
			// The sixth digit completes the entry: 1234 plus 98 gives 123498, and the screen
			// closes.
			assertEquals("123498", got[0].getPassword());
			assertEquals(42, got[0].getRequestCode());
			assertFalse(app.top() instanceof PayPassInputActivity);
		} finally {
			// Unregisters even when an assertion fails, so the listener does not stay on the
			// shared default bus.
			org.simple.eventbus.EventBus.getDefault().unregister(listener);
		}
	}
}
