/*
 * Drives the home list, city choice, category tags, product detail, purchase, questions and the
 * assistant tab against the in-memory server, and unit-tests PageUtil. toMall wraps toMain: by
 * default it passes a position string of latitude, longitude and address, or null when gps is
 * false, and then checks that MainActivity is on top. The @After hook clears collections,
 * travellers and orders on user 1001. Product data is not reset by the hook, so
 * buyWithTravellerOpensPayment restores signUpNum itself.
 */
package com.elralio.framework.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.elralio.framework.ApiTestBase;
import com.elralio.framework.BigPicActivity;
import com.elralio.framework.beans.BaseListData;
import com.elralio.framework.beans.ChoiceCityResult;
import com.elralio.framework.beans.ProductListResult;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIRequest;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.location.CityChoiceActivity;
import com.elralio.framework.ui.home.MainActivity;
import com.elralio.framework.ui.login.LoginActivity;
import com.elralio.framework.ui.order.PayActivity;
import com.elralio.framework.utils.PageUtil;
import com.elralio.framework.widget.SideBar;
import com.elralio.travelvip.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;

public class MallTest extends ApiTestBase {

	@After
	public void resetAccount() {
		JSONObject me = server.users.get("1001");
		me.remove("collections");
		me.remove("commonUsers");
		server.orders.clear();
	}

	private void toMall(boolean login) throws Exception {
		toMall(login, true);
	}

	private void toMall(boolean login, boolean gps) throws Exception {
		// The string's address part gives the 上海市 shown in the title by
		// homeTitleFollowsPhoneAndChosenCity.
		toMain(login, gps ? "31.2304 121.4737 上海市黄浦区人民大道200号" : null);
		assertTrue(app.top() instanceof MainActivity);
	}



	@Test
	public void homeListsAndPagesWithoutPosition() throws Exception {
		toMall(true, false);
		// Without a position the title reads 定位失败 and the list still loads.
		assertEquals("定位失败", text("tvLeft"));
		assertEquals(15, list("lv").getCount());
		app.command("pull lv up");
		app.command("wait");
		// The first page gives 15 rows and the second adds 3 (18 in all). A second page shorter
		// than 15 means nothing more to load, so the next pull only toasts.
		assertEquals(18, list("lv").getCount());
		app.command("pull lv up");
		app.command("wait");
		assertEquals("没有更多数据", toast());
	}

	@Test
	public void recreatedMainKeepsOneSetOfTabs() throws Exception {
		// Builds MainActivity directly with Robolectric, outside the app helper. After recreate,
		// fl_content must hold exactly 5 children, so the tabs are not added a second time.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.recreate();
		assertEquals(5, ((ViewGroup) main.get().findViewById(R.id.fl_content)).getChildCount());
	}

	@Test
	public void homeTitleFollowsPhoneAndChosenCity() throws Exception {
		toMall(true);
		assertEquals("上海市", text("tvLeft"));
		app.command("tap llLeft");
		assertTrue(app.top() instanceof CityChoiceActivity);
		// The first hot city is 北京市; picking it retitles the home screen and reloads 6 products,
		// whose first row starts from 北京市.
		app.command("item lv_hot_city 0 tv_name");
		app.command("wait");
		assertEquals("北京市", text("tvLeft"));
		ListView lv = list("lv");
		assertEquals(6, lv.getCount());
		assertEquals("北京市", ((ProductListResult.Product) lv.getItemAtPosition(0)).getStartAddr());
	}

	@Test
	public void cityListGroupsByLetterAndSideBarScrolls() throws Exception {
		toMall(true);
		app.command("tap llLeft");
		ListView cities = list("lv_city");
		ChoiceCityResult.City first = (ChoiceCityResult.City) cities.getItemAtPosition(1);
		// Accepts the first city's catelog, or, when that is empty, the first letter of its
		// spelling; either way it must be "A".
		assertEquals("A", first.catelog.isEmpty() ? first.getFirstSpellName().substring(0, 1).toUpperCase() : first.catelog);
		((SideBar) app.find("sideBar")).choose('B');
		// Uses the selected position when there is one, else the first visible row, as the place
		// the side bar moved to.
		int pos = cities.getSelectedItemPosition() >= 0 ? cities.getSelectedItemPosition() : cities.getFirstVisiblePosition();
		ChoiceCityResult.City b = (ChoiceCityResult.City) cities.getItemAtPosition(pos);
		assertEquals("B", b.getFirstSpellName().substring(0, 1).toUpperCase());
		ChoiceCityResult.City beforeB = (ChoiceCityResult.City) cities.getItemAtPosition(pos - 1);
		// The row before the first B city is an A city, so choose('B') lands on the start of the B
		// group.
		assertEquals("A", beforeB.getFirstSpellName().substring(0, 1).toUpperCase());
	}

	@Test
	public void categoryTagOpensItsProducts() throws Exception {
		toMall(true);
		app.command("tap tab_category");
		app.command("wait");
		// Tag index 3 opens a list of 8 products, each labelled 海岛度假, fetched by a secure request.
		app.command("item tagview 3");
		app.command("wait");
		assertTrue(app.top() instanceof ProductListActivity);
		assertTrue(server.last.get("/heika/open/product/getProductList").secure);
		ListView lv = list("lv");
		assertEquals(8, lv.getCount());
		for (int i = 0; i < lv.getCount(); i++) {
			assertTrue(((ProductListResult.Product) lv.getItemAtPosition(i)).getLableNames().contains("海岛度假"));
		}
	}

	@Test
	public void detailPicturesCollectAndShare() throws Exception {
		toMall(true);
		app.command("item lv 0");
		app.command("wait");
		assertTrue(app.top() instanceof ProductDetailActivity);
		app.command("item banner 1");
		assertTrue(app.top() instanceof BigPicActivity);
		// Banner item 1 opens the second of two pictures, shown 1-based as "2/2".
		assertEquals("2/2", text("tv_index"));
		app.command("back");
		app.command("tap rl_collect");
		app.command("wait");
		assertEquals("收藏成功", toast());
		assertEquals("取消收藏", text("tv_collect"));
		// Product "1" is the one in home row 0. Tapping again toggles the collection off, and the
		// server list no longer holds it.
		assertTrue(server.users.get("1001").getJSONArray("collections").contains("1"));
		assertTrue(server.last.get("/heika/notOpen/collection/putCollection").secure);
		app.command("tap rl_collect");
		app.command("wait");
		assertEquals("取消成功", toast());
		assertFalse(server.users.get("1001").getJSONArray("collections").contains("1"));
		app.command("tap llRight");
		app.command("tap tv_share");
		app.command("wait");
		assertTrue(app.top() instanceof ProductDetailActivity);
	}

	@Test
	public void collectAsksLoginWhenLoggedOut() throws Exception {
		toMall(false);
		app.command("item lv 0");
		app.command("wait");
		app.command("tap rl_collect");
		// Logged out, collecting sends the user to login first.
		assertTrue(app.top() instanceof LoginActivity);
	}

	/**
	 * Seeds one saved traveller on user 1001 for the buy flow to pick.
	 */
	private void addTraveller() {
		JSONObject p = new JSONObject();
		p.put("id", "t1");
		p.put("name", "张三");
		p.put("certificateNo", "110101199003074514");
		JSONArray list = new JSONArray();
		list.add(p);
		server.users.get("1001").put("commonUsers", list);
	}

	@Test
	public void buyWithTravellerOpensPayment() throws Exception {
		addTraveller();
		givePayPassword();
		toMall(true);
		app.command("item lv 0");
		app.command("wait");
		app.command("tap tv_signup");
		app.command("wait");
		app.command("item lv_tc 0 tv_add");
		app.command("tap bt_submit");
		// One unit of package 0 with no traveller chosen is a mismatch, so submitting is refused.
		assertEquals("选择旅客人数和产品份数不一致", toast());
		signUpWithTraveller();
		assertTrue(app.top() instanceof PayActivity);
		assertEquals("￥3000.0", text("pay_money"));
		// The signup also raises signUpNum on product 0 in the server data, from 0 to 1.
		assertEquals(1, server.data.getJSONArray("products").getJSONObject(0).getIntValue("signUpNum"));
		app.command("tap pay_balance");
		// Types the pay password set up by givePayPassword before this test.
		keys("123456");
		assertEquals("支付成功", toast());
		app.command("tap tv_signup");
		app.command("wait");
		app.command("item lv_tc 0 tv_add");
		signUpWithTraveller();
		// After one 3000 payment the balance reads 97000.00, so it started at 100000.
		assertEquals("余额支付(可用￥97000.00)", text("pay_balance"));
		// Puts signUpNum back by hand, since the @After hook leaves products untouched.
		server.data.getJSONArray("products").getJSONObject(0).put("signUpNum", 0);
	}

	/**
	 * Picks the first saved traveller, confirms with llRight and submits the order.
	 */
	private void signUpWithTraveller() throws Exception {
		app.command("tap ll_add_people");
		app.command("wait");
		app.command("item lv_people 0");
		app.command("tap llRight");
		app.command("tap bt_submit");
		app.command("wait");
	}

	@Test
	public void orderKindFollowsProductType() throws Exception {
		toMall(true);
		app.command("item lv 2");
		app.command("wait");
		app.command("tap bt_support");
		app.command("wait");
		assertTrue(app.top() instanceof ProductBuyActivity);
		// Row 2 reached through support shows 支持, one package, and needs an address. The same
		// product's signup shows two packages, and adding package 1 reveals the traveller section.
		assertEquals("支持", text("bt_submit"));
		assertEquals(1, list("lv_tc").getCount());
		app.command("item lv_tc 0 tv_add");
		app.command("tap bt_submit");
		assertEquals("请选择地址", toast());
		app.command("back");
		app.command("tap tv_signup");
		app.command("wait");
		assertEquals(2, list("lv_tc").getCount());
		app.command("item lv_tc 1 tv_add");
		assertEquals(View.VISIBLE, app.find("ll_add_people").getVisibility());
	}

	@Test
	public void questionsAndReplies() throws Exception {
		toMall(true);
		app.command("item lv 0");
		app.command("wait");
		app.command("tap tv_tiwen");
		app.command("wait");
		app.command("tap bt_ask");
		app.command("tap llRight");
		// Empty content is refused before any request is made.
		assertEquals("请输入内容", toast());
		app.command("type et_content 可以带宠物吗？");
		app.command("tap llRight");
		app.command("wait");
		assertEquals("提问成功", toast());
		app.command("item lv 0");
		app.command("wait");
		assertTrue(app.top() instanceof ProdQDetailActivity);
		app.command("item lv 0 tv_ask_reply");
		app.command("type et_content 可以，需提前告知。");
		app.command("tap llRight");
		app.command("wait");
		assertEquals("回复成功", toast());
		// The reply is added under the question, giving two rows.
		assertEquals(2, list("lv").getCount());
	}

	@Test
	public void assistantTabOpensServiceChat() throws Exception {
		toMall(true);
		app.command("tap tab_helper");
		app.command("tap button1");
		assertTrue(app.top() instanceof ChatActivity);
		// The assistant chat opens with support001 as the person to chat with.
		assertEquals("support001", app.top().getIntent().getStringExtra("toChatUsername"));
	}

	@Test
	public void pageUtilPaging() {
		PageUtil pages = new PageUtil();
		APIResponse resp = new APIResponse();
		APIRequest req = new APIRequest();
		req.setParams(new APIParams());
		req.getParams().put("pageNo", 1);
		resp.setRequest(req);
		// pageNo 1 counts as a refresh. After a response for pageNo 2 it no longer does, and the
		// current page becomes 2.
		assertTrue(pages.isRefresh(resp));
		req.getParams().put("pageNo", 2);
		pages.onResponse(resp);
		assertFalse(pages.isRefresh(resp));
		assertEquals(2, pages.getCurrentPage());
		pages.setLastCount(15);
		// A last count of 15, a full page as in the home list, allows more loading; 3 does not.
		assertTrue(pages.isLoadMoreEnable());
		pages.setLastCount(3);
		assertFalse(pages.isLoadMoreEnable());
		BaseListData<String> data = new BaseListData<String>();
		data.setRows(new ArrayList<String>());
		// An empty rows list counts as no data; one row counts as data.
		assertFalse(pages.hasData(data));
		data.setRows(Collections.singletonList("a"));
		assertTrue(pages.hasData(data));
	}
}
