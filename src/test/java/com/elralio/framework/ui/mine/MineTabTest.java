/*
 * Drives the "mine" tab of the app through text commands sent to `app`, and checks the screens and
 * the data the in-memory `server` keeps for user 1001 and its orders. Each test enters through
 * toMine. Most taps that load data or open a screen are followed by a "wait" command before
 * anything is asserted. The @After hook strips the collections, common travellers, addresses and
 * orders that tests add, so every test starts from the same account.
 */
package com.elralio.framework.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elralio.framework.ApiTestBase;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.beans.AddressBeanResult;
import com.elralio.framework.ui.home.MainActivity;
import com.elralio.framework.ui.login.LoginActivity;
import com.elralio.framework.ui.mine.people.AddPeopleActivity;
import com.elralio.framework.ui.mine.people.PeopleManageActivity;
import com.elralio.framework.ui.order.KfOrderListActivity;
import com.elralio.framework.ui.order.OrderDetailActivity;
import com.elralio.framework.ui.order.PayActivity;
import com.elralio.framework.ui.product.ProductBuyActivity;
import com.elralio.framework.ui.product.ProductDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MineTabTest extends ApiTestBase {

	/**
	 * Runs after every test. Only these three keys on user 1001 and the order map are cleared, so
	 * any other change a test makes to the server stays for later tests.
	 */
	@After
	public void resetAccount() {
		JSONObject me = server.users.get("1001");
		me.remove("collections");
		me.remove("commonUsers");
		me.remove("addresses");
		server.orders.clear();
	}

	/**
	 * The null goes where MallTest passes a position string, so no position is given here.
	 */
	private void toMine(boolean login) throws Exception {
		toMain(login, null);
		app.command("tap tab_mine");
		app.command("wait");
	}



	@Test
	public void tabShowsUserOrAsksLogin() throws Exception {
		// Logged out, the no-login panel shows, and tapping orders opens LoginActivity instead of
		// the order list; app.stop() ends that run before starting again logged in.
		toMine(false);
		assertEquals(View.VISIBLE, app.find("mine_no_login").getVisibility());
		app.command("tap mime_order");
		assertTrue(app.top() instanceof LoginActivity);
		app.stop();
		toMine(true);
		// Name and phone are those the server holds for the logged-in user 1001.
		assertEquals("黑卡会员", text("mine_name"));
		assertEquals("13800138000", text("mine_tel"));
		app.command("tap mime_share");
		app.command("wait");
		assertTrue(app.top() instanceof MainActivity);
		app.command("tap mime_order");
		assertTrue(app.top() instanceof MyOrderActivity);
		app.command("back");
		app.command("tap kf_order");
		app.command("wait");
		assertTrue(app.top() instanceof KfOrderListActivity);
		// The server keeps the last request per path, and this one must have been sent secure.
		assertTrue(server.last.get("/heika/notOpen/kfOrder/findOrderList").secure);
		app.command("back");
		// Seeds a remembered value so the logout can be seen to clear it: after the exit dialog is
		// confirmed, HX_PWD reads back as "".
		PreferencesManager.getInstance("personInfo").put("HX_PWD", "remembered");
		app.command("tap mime_sys");
		app.command("tap setting_exit");
		app.command("tap dialog_positive");
		app.command("wait");
		assertEquals("", PreferencesManager.getInstance("personInfo").get("HX_PWD"));
	}

	/**
	 * Seeds one order for user 1001, keyed by its orderNo CPo1; status 1 is shown as 待支付, and
	 * cancelling moves it to 3.
	 */
	private void order() {
		JSONObject o = new JSONObject();
		o.put("id", "o1");
		o.put("orderNo", "CPo1");
		o.put("kind", "product");
		o.put("userId", "1001");
		o.put("productName", "上海-三亚五日游");
		o.put("money", 3000.0);
		o.put("status", 1);
		server.orders.put("CPo1", o);
	}

	@Test
	public void ordersOpenCancelAndPay() throws Exception {
		order();
		toMine(true);
		app.command("tap mime_order");
		app.command("wait");
		// One row, from the order seeded by order().
		assertEquals(1, list("my_order_lv").getCount());
		assertTrue(server.last.get("/heika/notOpen/order/getOrderList").secure);
		// The pay button inside row 0 goes straight to PayActivity without opening the detail.
		app.command("item my_order_lv 0 bt_gopay");
		assertTrue(app.top() instanceof PayActivity);
		app.command("back");
		app.command("item my_order_lv 0");
		app.command("wait");
		assertTrue(app.top() instanceof OrderDetailActivity);
		assertEquals("待支付", text("tv_status"));
		app.command("tap bt_cancel");
		app.command("wait");
		assertEquals("已取消", text("tv_status"));
		app.command("back");
		app.command("wait");
		// Checked on the server after leaving, so the cancel must be stored and not only shown as
		// 已取消.
		assertEquals(3, server.orders.get("CPo1").getIntValue("status"));
	}

	@Test
	public void collectionsListDeleteAndOpen() throws Exception {
		// Collections hold product ids; two ids give two rows. Deleting row 0 through its menu
		// leaves one row, which still opens a product detail. This list reuses the id
		// managerAddr_lv.
		JSONArray c = new JSONArray();
		c.add("1");
		c.add("2");
		server.users.get("1001").put("collections", c);
		toMine(true);
		app.command("tap mime_celection");
		app.command("wait");
		assertEquals(2, list("managerAddr_lv").getCount());
		app.command("item managerAddr_lv 0 item_my_collection__menu");
		app.command("wait");
		assertEquals("取消成功", toast());
		assertEquals(1, list("managerAddr_lv").getCount());
		app.command("item managerAddr_lv 0");
		app.command("wait");
		assertTrue(app.top() instanceof ProductDetailActivity);
	}

	/**
	 * Opens the new-address form from the list, picks province index 8 in the city picker, fills
	 * the fields and saves. The later check that tv_address starts with 上海市 depends on that pick.
	 */
	private void newAddress(String name, String phone) throws Exception {
		app.command("tap llRight");
		app.command("tap ll_choiceCity");
		app.command("item id_province 8");
		app.command("tap songda_shijian_select_ok");
		app.command("type et_name " + name);
		app.command("type et_phone " + phone);
		app.command("type et_address_detail 世纪大道100号");
		app.command("tap bt_save");
		app.command("wait");
	}

	@Test
	public void addressesAddChangeDefaultDeleteAndChoose() throws Exception {
		toMine(true);
		app.command("tap mime_addr");
		app.command("wait");
		newAddress("张三", "12345");
		// A five-digit phone is rejected with a toast and the form stays open, so back is needed
		// before trying again.
		assertEquals("手机号码不正确", toast());
		app.command("back");
		newAddress("张三", "13800138000");
		newAddress("李四", "13900139000");
		ListView lv = list("managerAddr_lv");
		assertEquals(2, lv.getCount());
		assertTrue(text("tv_address").startsWith("上海市"));
		// Making row 1 the default sets isDefault 1 on stored entry 1 and clears it on row 0, so
		// only one address is default.
		app.command("item managerAddr_lv 1 ll_default");
		app.command("wait");
		// Later checks read this same reference and expect it to shrink, so the server has to edit
		// this array in place.
		JSONArray stored = server.users.get("1001").getJSONArray("addresses");
		assertEquals(1, stored.getJSONObject(1).getIntValue("isDefault"));
		assertEquals(1, ((AddressBeanResult.Address) lv.getItemAtPosition(1)).getIsDefault());
		assertEquals(0, ((AddressBeanResult.Address) lv.getItemAtPosition(0)).getIsDefault());
		// No dialog may be left showing after changing the default.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		app.command("item managerAddr_lv 0 ll_modify");
		app.command("type et_name 王五");
		app.command("tap bt_save");
		app.command("wait");
		assertEquals("王五", stored.getJSONObject(0).getString("contactPeople"));
		// Deleting from the row needs the dialog confirmed; the second delete goes through bt_drop
		// on the edit form, and both remove the entry on the server.
		app.command("item managerAddr_lv 0 ll_del");
		app.command("tap dialog_positive");
		app.command("wait");
		assertEquals(1, stored.size());
		app.command("item managerAddr_lv 0 ll_modify");
		app.command("tap bt_drop");
		app.command("wait");
		assertEquals(0, stored.size());
		assertEquals(0, list("managerAddr_lv").getCount());
	}

	@Test
	public void travellersAddChangeDeleteAndChoose() throws Exception {
		toMine(true);
		app.command("tap people_manage");
		app.command("wait");
		// Row 0 opens AddPeopleActivity, and after one traveller is saved the list counts 2.
		app.command("item lv_people 0");
		assertTrue(app.top() instanceof AddPeopleActivity);
		app.command("type et_name ZHANG SAN");
		app.command("tap bt_save");
		// Saving before a certificate type is chosen is refused; choosing the first lv_cer entry
		// later stores 身份证.
		assertEquals("请选择证件类型", toast());
		app.command("tap ll_cerType");
		app.command("wait");
		app.command("item lv_cer 0 tv_name");
		app.command("type et_id 1101011990");
		app.command("tap bt_save");
		// A ten-digit id is refused.
		assertEquals("身份证号输入有误", toast());
		app.command("type et_id 110101199003074514");
		// The birthday comes from digits 7 to 14 of the id: 19900307 becomes "1990-3-7", without
		// leading zeros.
		assertEquals("1990-3-7", text("tv_borth"));
		app.command("tap bt_save");
		app.command("wait");
		assertTrue(app.top() instanceof PeopleManageActivity);
		assertEquals(2, list("lv_people").getCount());
		JSONObject stored = server.users.get("1001").getJSONArray("commonUsers").getJSONObject(0);
		assertEquals("身份证", stored.getString("certificateName"));
		app.command("item lv_people 0 ll_menu");
		app.command("wait");
		assertEquals("删除成功", toast());
		// Deleting through the row menu leaves the stored commonUsers array empty.
		assertEquals(0, server.users.get("1001").getJSONArray("commonUsers").size());
	}

	@Test
	public void birthdayFromDatePicker() throws Exception {
		toMine(true);
		app.command("tap people_manage");
		app.command("wait");
		app.command("item lv_people 0");
		app.command("tap ll_borth");
		// A date taken from the picker shows zero-padded, as 1985-06-01, unlike the id-derived
		// 1990-3-7.
		app.command("type date_picker 1985-06-01");
		app.command("tap llRight");
		assertTrue(app.top() instanceof AddPeopleActivity);
		assertEquals("1985-06-01", text("tv_borth"));
	}

	@Test
	public void messagesNewestFirst() throws Exception {
		toMine(true);
		app.command("tap mime_msg");
		app.command("wait");
		ListView lv = list("lv_msg");
		assertEquals(2, lv.getCount());
		// The first row must be this message, which the test name treats as the newest of the two.
		assertEquals("三亚行程提醒", ((com.elralio.framework.beans.MessageListResult.MessageBean) lv.getItemAtPosition(0)).getTitle());
	}

	@Test
	public void choosingAddressHandsItBack() throws Exception {
		toMine(true);
		app.command("tap mime_addr");
		app.command("wait");
		newAddress("张三", "13800138000");
		app.command("back");
		app.command("tap tab_home");
		app.command("wait");
		// Product row 2 offers bt_support, whose buy screen asks for an address (see
		// MallTest.orderKindFollowsProductType).
		app.command("item lv 2");
		app.command("wait");
		app.command("tap bt_support");
		app.command("wait");
		assertTrue(app.top() instanceof ProductBuyActivity);
		app.command("tap bt_choice_addr");
		app.command("wait");
		// Choosing a row returns to ProductBuyActivity and fills et_name with that address's
		// contact name.
		app.command("item managerAddr_lv 0 ll_choice");
		assertTrue(app.top() instanceof ProductBuyActivity);
		assertEquals("张三", text("et_name"));
	}
}
