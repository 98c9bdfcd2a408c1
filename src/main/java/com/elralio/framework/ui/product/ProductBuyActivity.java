/*
 * Lets the user pick packages, passengers or a delivery address for one product, submits one of
 * three order kinds, then hands the new order to payment. The launch type set by the static entry
 * points decides which sections switchTypes shows, which package list loadData requests, and which
 * checks and request submit uses. TCAdapter keeps a count on each package and caches their total.
 * PeopleAdapter keeps the chosen passengers and, on each refresh, compares its size with that
 * total to show how many more are needed. Address and passenger choices come back from other
 * screens as tagged event-bus events, and each order reply opens PayActivity and closes this
 * screen.
 */
package com.elralio.framework.ui.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elralio.framework.beans.AddressBeanResult;
import com.elralio.framework.beans.OrderCreateResult;
import com.elralio.framework.beans.PeopleListResult.Passenger;
import com.elralio.framework.beans.ProductListResult;
import com.elralio.framework.beans.ProductListResult.Product;
import com.elralio.framework.beans.TCListResult;
import com.elralio.framework.beans.TCListResult.TC;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.lib.widget.swipe.SwipeLayout;
import com.elralio.framework.lib.widget.swipe.adapter.KsfcBaseSwipeAdapter;
import com.elralio.framework.ui.mine.ManagerAddrActivity;
import com.elralio.framework.ui.mine.people.PeopleManageActivity;
import com.elralio.framework.ui.order.PayActivity;
import com.elralio.framework.utils.WidgetUtil;
import com.elralio.framework.widget.TitleBar.TitleMode;
import com.elralio.travelvip.R;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subcriber;

/**
 * 产品购买
 */
public class ProductBuyActivity extends BaseActivity {

	/**
	 * Launch type values carried in the "type" extra; switchTypes, submit and loadData all branch
	 * on them.
	 */
	private static final int TYPE_STANDARD_SIGNUP = 1; // 标准报名
	private static final int TYPE_ZC_SIGNUP = 2; // 众筹报名
	private static final int TYPE_ZC_SUPPORT = 3; // 众筹支持

	/**
	 * Comes from the "product" extra and is read in onActivityCreate before initViews, because
	 * fillProductInfo and loadData dereference it.
	 */
	ProductListResult.Product mProduct;

	private ProgressBar progress;
	private TCAdapter mTcAdapter;
	private PeopleAdapter mPeopleAdapter;
	private LinearLayout ll_tags;
	private ListView lv_tc;
	private ListView lv_lk;
	private TextView tv_lk_title;
	private Button bt_submit;
	/**
	 * Holds one of the TYPE_ constants and defaults to standard sign-up when the extra is absent.
	 */
	int type;
	private LinearLayout ll_add_people;
	private LinearLayout ll_standardArea;
	private LinearLayout ll_address_area;
	private TextView tv_address_name;
	private TextView tv_address_phone;
	private TextView tv_address_address;
	private TextView tv_title;
	private TextView tv_prod_type;
	private TextView tv_prod_status;
	private TextView tv_way;
	private TextView tv_price;
	private TextView tv_endtime;
	private TextView tv_publisher;
	private TextView tv_prodNo;
	private TextView tv_zc_hint;
	private TextView tv_current;
	private TextView tv_success;
	private TextView tv_max;
	private TextView tv_add_people_num;
	/**
	 * Set only by onChoiceAddress; support orders will not submit while it is null.
	 */
	AddressBeanResult.Address mAddress;

	public static void standardSignUp(Context context, Product product) {
		Intent intent = createIntent(context);
		intent.putExtra("product", product);
		intent.putExtra("type", TYPE_STANDARD_SIGNUP);
		context.startActivity(intent);
	}

	public static void zcSignUp(Context context, Product product) {
		Intent intent = createIntent(context);
		intent.putExtra("product", product);
		intent.putExtra("type", TYPE_ZC_SIGNUP);
		context.startActivity(intent);
	}

	public static void zcSupport(Context context, Product product) {
		Intent intent = createIntent(context);
		intent.putExtra("product", product);
		intent.putExtra("type", TYPE_ZC_SUPPORT);
		context.startActivity(intent);
	}
	
	/**
	 * Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that is
	 * not an Activity, such as an application context, so the flag is added only in that case.
	 */
	private static Intent createIntent(Context context){
		Intent intent  = new Intent(context,ProductBuyActivity.class);
		if(!(context instanceof Activity)){
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}
	
	@Override
	public void onTitleRightClick() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_submit:
			submit();
			break;
		case R.id.ll_add_people: {
			// Limits how many more passengers the picker may add: total package copies minus
			// passengers already chosen, floored at zero. For example, 3 copies and 1 passenger
			// give a limit of 2, while 2 passengers for 1 copy give 0.
			int choiceNum = mTcAdapter.getChoiceNum();
			int peopleCount = mPeopleAdapter.getCount();
			int maxPeopleNum;
			if (peopleCount >= choiceNum) {
				maxPeopleNum = 0;
			} else {
				maxPeopleNum = choiceNum - peopleCount;
			}
			// The current list is passed along so the picker can start from it; the result returns
			// through the "people_choice" event to onChoicePeople.
			PeopleManageActivity.choicePeople(this, maxPeopleNum,
					(ArrayList) mPeopleAdapter.getDataList());
		}
			break;
		case R.id.bt_choice_addr:
			// The chosen address returns through the "address_select" event to onChoiceAddress.
			ManagerAddrActivity.choiceAddress(this);
			break;
		}
	}

	private void submit() {
		switch (type) {
		case TYPE_STANDARD_SIGNUP:
			submitStandardSignUp();
			break;
		case TYPE_ZC_SIGNUP:
			submitZCSignUp();
			break;
		case TYPE_ZC_SUPPORT:
			submitZCSupport();
			break;
		default:
			break;
		}
	}

	private void submitStandardSignUp() {
		// Standard orders need exactly one passenger per chosen copy, so 2 copies need 2
		// passengers. Passing both checks guarantees the non-empty passenger list that
		// buildPassengerParam relies on.
		if (mTcAdapter.getChoiceNum() <= 0) {
			showToast("您未选择产品份数");
		} else if (mPeopleAdapter.getCount() != mTcAdapter.getChoiceNum()) {
			showToast("选择旅客人数和产品份数不一致");
		} else {

			APIParams params = new APIParams();
			params.put("userId", Session.getInstance().getUserId());
			params.put("token", getToken());
			params.put("productId", mProduct.getId());
			params.put("passengerIds", buildPassengerParam());
			// The reply reaches onStandardSign because its APICallback url matches this string, so
			// the two must stay identical; the same pairing holds for the other two order
			// requests.
			APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/order/putStandardOrder",
					params, this);
			showProgressDialog("提交中");
		}
	}

	private void submitZCSupport() {
		// Support orders need a package choice and an address but no passengers. The checks run in
		// order: no packages loaded, none chosen, then no address.
		if (mTcAdapter.getCount() == 0) {
			showToast("该产品没有套餐");
		} else if (mTcAdapter.getChoiceNum() <= 0) {
			showToast("您未选择套餐");
		} else if (mAddress == null) {
			showToast("请选择地址");
		} else {
			APIParams params = new APIParams();
			params.put("userId", Session.getInstance().getUserId());
			params.put("token", getToken());
			params.put("productId", mProduct.getId());
			params.put("packageIds", buildTcIdParam());
			params.put("packageNums", buildTcNumParam());
			params.put("addressId", mAddress.getId());

			APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/order/putSupportOrder",
					params, this);
			showProgressDialog("提交中");
		}
	}

	private void submitZCSignUp() {
		// Crowdfunding sign-up combines both rules: at least one copy chosen, and a passenger
		// count equal to the total copies.
		if (mTcAdapter.getCount() == 0) {
			showToast("该产品没有套餐");
		} else if (mTcAdapter.getChoiceNum() <= 0) {
			showToast("您未选择套餐");
		} else if (mPeopleAdapter.getCount() != mTcAdapter.getChoiceNum()) {
			showToast("选择旅客人数和套餐份数不一致");
		} else {

			APIParams params = new APIParams();
			params.put("userId", Session.getInstance().getUserId());
			params.put("token", getToken());
			params.put("productId", mProduct.getId());
			params.put("packageIds", buildTcIdParam());
			params.put("packageNums", buildTcNumParam());
			params.put("passengerIds", buildPassengerParam());
			APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/order/putSignUpOrder",
					params, this);
			showProgressDialog("提交中");
		}
	}

	@APICallback(bean = OrderCreateResult.class, url = "https://203.0.113.10:8070/heika/notOpen/order/putStandardOrder")
	public void onStandardSign(APIResponse resp) {
		// Opens payment with the server-assigned order number and amount, then finishes, so going
		// back from payment skips this form. The two callbacks below work the same way.
		OrderCreateResult res = resp.getData();
		PayActivity.goPay(this, res.getDatas().getOrderNo(), res.getDatas()
				.getMoney());
		finish();
	}

	@APICallback(bean = OrderCreateResult.class, url = "https://203.0.113.10:8070/heika/notOpen/order/putSignUpOrder")
	public void onZCSign(APIResponse resp) {
		OrderCreateResult res = resp.getData();
		PayActivity.goPay(this, res.getDatas().getOrderNo(), res.getDatas()
				.getMoney());
		finish();
	}

	@APICallback(bean = OrderCreateResult.class, url = "https://203.0.113.10:8070/heika/notOpen/order/putSupportOrder")
	public void onZCSupport(APIResponse resp) {
		OrderCreateResult res = resp.getData();
		PayActivity.goPay(this, res.getDatas().getOrderNo(), res.getDatas()
				.getMoney());
		finish();
	}

	/**
	 * Joins the ids of packages whose count is above zero into a comma list, e.g. ids 5, 7, 9 with
	 * counts 2, 0, 1 give "5,9". deleteCharAt drops the trailing comma. Callers only get here
	 * after getChoiceNum() > 0, so at least one entry exists.
	 */
	private String buildTcIdParam() {
		List<TC> dataList = mTcAdapter.getDataList();
		StringBuffer param = new StringBuffer();
		for (TC tc : dataList) {
			if (tc.getChoiceNum() > 0) {
				param.append(tc.getId()).append(",");
			}
		}
		param.deleteCharAt(param.length() - 1);
		return param.toString();
	}

	/**
	 * Uses the same iteration order and filter as buildTcIdParam, so the i-th count matches the
	 * i-th id; the example above gives "2,1".
	 */
	private String buildTcNumParam() {
		List<TC> dataList = mTcAdapter.getDataList();
		StringBuffer param = new StringBuffer();
		for (TC tc : dataList) {
			if (tc.getChoiceNum() > 0) {
				param.append(tc.getChoiceNum()).append(",");
			}
		}
		param.deleteCharAt(param.length() - 1);
		return param.toString();
	}

	/**
	 * Joins every chosen passenger's id with commas. The list is non-empty here because callers
	 * first require its size to equal a positive copy total.
	 */
	private String buildPassengerParam() {
		List<Passenger> dataList = mPeopleAdapter.getDataList();
		StringBuffer param = new StringBuffer();
		for (Passenger p : dataList) {
			param.append(p.getId()).append(",");
		}
		param.deleteCharAt(param.length() - 1);
		return param.toString();
	}

	@Override
	public void onApiCompleted() {

	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_prod_buy;
	}

	@Subcriber(tag = "address_select")
	public void onChoiceAddress(AddressBeanResult.Address address) {
		// A null payload is ignored, so any address already chosen stays in place.
		if (address != null) {
			mAddress = address;
			tv_address_name.setText(address.getContactPeople());
			tv_address_phone.setText(address.getPhone());
			tv_address_address.setText(address.getAddress());
		}
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow("选择套餐");
		// Product and type must be read before initViews, since switchTypes and fillProductInfo
		// use both.
		mProduct = (Product) getIntent().getSerializableExtra("product");
		type = getIntent().getIntExtra("type", TYPE_STANDARD_SIGNUP);
		initViews();
		loadData();
	}

	private void loadData() {

		APIParams params = new APIParams();
		// Support orders ask for package type 2; both sign-up kinds ask for type 1.
		if (type == TYPE_ZC_SUPPORT) {
			params.put("packageType", 2);
		} else {
			params.put("packageType", 1);
		}
		params.put("productId", mProduct.getId());
		params.put("token", getToken());

		APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/open/product/getPackageList", params, this);
		showProgressDialog();
	}

	@APICallback(bean = TCListResult.class, url = "https://203.0.113.10:8070/heika/open/product/getPackageList")
	public void onLoadData(APIResponse resp) {
		TCListResult res = resp.getData();
		mTcAdapter.replaceAll(res.getDatas().getRows());
		if (type == TYPE_STANDARD_SIGNUP) {
			// 标准报名以产品本身作为唯一套餐
			ArrayList<TC> list = new ArrayList<TCListResult.TC>();
			// The synthetic package takes its name, image, description and price from the product
			// but gets no id; submitStandardSignUp sends only passenger ids, not package ids.
			TC tc = new TC();
			tc.setPackageName(mProduct.getProductName());
			tc.setPackageImg(getProdLogo(mProduct));
			tc.setPackageDesc(mProduct.getProductName());
			tc.setPackagePrice(mProduct.getCurrentPrice());
			list.add(tc);
			mTcAdapter.replaceAll(list);
		}
	}

	/**
	 * Product images come as one '|'-separated string. One leading and one trailing bar are
	 * stripped and the first entry is used, so "|a.jpg|b.jpg|" yields "a.jpg". A null or empty
	 * string yields "".
	 */
	private String getProdLogo(Product data) {
		String logo = "";
		String imgs = data.getProductImgs();
		if (!TextUtils.isEmpty(imgs)) {
			if (imgs.startsWith("|")) {
				imgs = imgs.substring(1);
			}
			if (imgs.endsWith("|")) {
				imgs = imgs.substring(0, imgs.length() - 1);
			}
			String[] split = imgs.split("\\|");
			if (split != null && split.length > 0) {
				logo = split[0];
			}
		}
		return logo;
	}

	private void initViews() {
		ll_standardArea = (LinearLayout) findViewById(R.id.ll_standardArea);
		lv_tc = (ListView) findViewById(R.id.lv_tc);
		tv_lk_title = (TextView) findViewById(R.id.tv_lk_title);
		lv_lk = (ListView) findViewById(R.id.lv_lk);
		ll_add_people = (LinearLayout) setViewClick(R.id.ll_add_people);
		ll_address_area = (LinearLayout) setViewClick(R.id.ll_address_area);
		tv_prod_type = (TextView) findViewById(R.id.tv_prod_type);
		tv_prod_status = (TextView) findViewById(R.id.tv_prod_status);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_way = (TextView) findViewById(R.id.tv_way);
		tv_price = (TextView) findViewById(R.id.tv_price);
		ll_tags = (LinearLayout) findViewById(R.id.ll_tags);
		tv_endtime = (TextView) findViewById(R.id.tv_endtime);
		tv_publisher = (TextView) findViewById(R.id.tv_publisher);
		tv_prodNo = (TextView) findViewById(R.id.tv_prodNo);
		tv_zc_hint = (TextView) findViewById(R.id.tv_zc_hint);
		progress = (ProgressBar) findViewById(R.id.pb);
		tv_current = (TextView) findViewById(R.id.tv_current);
		tv_success = (TextView) findViewById(R.id.tv_success);
		tv_max = (TextView) findViewById(R.id.tv_max);
		tv_add_people_num = (TextView) findViewById(R.id.tv_add_people_num);

		bt_submit = (Button) setViewClick(R.id.bt_submit);
		setViewClick(R.id.bt_choice_addr);

		tv_address_name = (TextView) findViewById(R.id.et_name);
		tv_address_phone = (TextView) findViewById(R.id.et_phone);
		tv_address_address = (TextView) findViewById(R.id.et_address);

		// switchTypes runs before the adapters exist; it touches only views and the product.
		switchTypes();

		// The people adapter must exist before the package adapter refreshes, because
		// TCAdapter.notifyDataSetChanged calls mPeopleAdapter. Both adapters start with null data
		// lists.
		mPeopleAdapter = new PeopleAdapter(this, null);
		lv_lk.setAdapter(mPeopleAdapter);

		mTcAdapter = new TCAdapter(this, null);
		lv_tc.setAdapter(mTcAdapter);
	}

	/**
	 * Hides every optional section first, then shows the ones for the current type. Standard shows
	 * product info, packages and passengers. Crowdfunding sign-up shows packages and passengers.
	 * Support shows packages and the address area and relabels the submit button.
	 */
	private void switchTypes() {
		ll_standardArea.setVisibility(View.GONE);
		lv_tc.setVisibility(View.GONE);
		tv_lk_title.setVisibility(View.GONE);
		lv_lk.setVisibility(View.GONE);
		ll_add_people.setVisibility(View.GONE);
		ll_address_area.setVisibility(View.GONE);
		switch (type) {
		case TYPE_STANDARD_SIGNUP:
			ll_standardArea.setVisibility(View.VISIBLE);
			lv_tc.setVisibility(View.VISIBLE);
			lv_lk.setVisibility(View.VISIBLE);

			tv_lk_title.setVisibility(View.VISIBLE);
			ll_add_people.setVisibility(View.VISIBLE);
			fillProductInfo();
			break;
		case TYPE_ZC_SIGNUP:
			lv_tc.setVisibility(View.VISIBLE);
			lv_lk.setVisibility(View.VISIBLE);
			tv_lk_title.setVisibility(View.VISIBLE);
			ll_add_people.setVisibility(View.VISIBLE);
			break;
		case TYPE_ZC_SUPPORT:
			lv_tc.setVisibility(View.VISIBLE);
			ll_address_area.setVisibility(View.VISIBLE);
			bt_submit.setText("支持");
			break;
		default:
			break;
		}
	}

	private void fillProductInfo() {
		tv_title.setText(mProduct.getProductName());
		// Product type 1 shows the standard label; any other value shows the crowdfunding label.
		tv_prod_type.setText((mProduct.getProductType() == 1 ? "标  准" : "众  筹"));
		tv_prod_status.setText(mProduct.getStatusString());
		tv_prod_status.setVisibility(View.GONE);
		tv_way.setText("线路: " + mProduct.getRoute());
		// Concatenating with "" turns the price into text for setText.
		tv_price.setText(mProduct.getCurrentPrice() + "");

		fillTags(ll_tags, mProduct.getLableNames());
		tv_endtime.setText("报名截止时间: " + mProduct.getEndTime());
		tv_publisher.setText("发布者: " + mProduct.getPublisher());
		tv_prodNo.setText("产品编号: " + mProduct.getProductNo());
		tv_current.setText("当前: " + mProduct.getSignUpNum() + "人");
		tv_success.setText("成功: " + mProduct.getSuccessNum() + "人");
		tv_max.setText("最多: " + mProduct.getMaxNum() + "人");
	}

	/**
	 * Rebuilds the tag chips from a comma-separated string, e.g. ",beach,hiking," gives "beach"
	 * and "hiking". Clearing the layout first keeps repeated calls from duplicating chips. An
	 * empty or null string leaves the row empty.
	 */
	private void fillTags(LinearLayout ll_tags, String lableNames) {
		ll_tags.removeAllViews();
		if (TextUtils.isEmpty(lableNames)) {
			return;
		}

		if (lableNames.startsWith(",")) {
			lableNames = lableNames.substring(1);
		}
		if (lableNames.endsWith(",")) {
			lableNames = lableNames
					.substring(0, lableNames.length() - 1);
		}
		String[] tags = lableNames.split(",");
		if (tags == null) {
			return;
		}
		for (String tag : tags) {
			TextView tv = new TextView(this);
			tv.setBackgroundResource(R.drawable.bg_tl_tag);
			tv.setTextColor(getResources().getColor(R.color.gray_dark));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The left margin is converted from dp, while the padding is given in raw pixels.
			lp.leftMargin = WidgetUtil.dip2px(10);
			tv.setPadding(10, 5, 10, 5);
			tv.setLayoutParams(lp);
			tv.setText(tag);
			ll_tags.addView(tv);
		}

	}

	@Subcriber(tag = "people_choice")
	public void onChoicePeople(List<Passenger> data) {
		// The picker's result replaces the whole passenger list; a null payload is ignored.
		if (data != null) {
			mPeopleAdapter.replaceAll(data);
		}
	}

	/**
	 * Swipe list of chosen passengers; tapping the revealed menu removes that passenger.
	 */
	class PeopleAdapter extends KsfcBaseSwipeAdapter<Passenger> {

		public PeopleAdapter(Context mContext, List<Passenger> mDataList) {
			super(mContext, R.layout.item_prod_choiced_people, mDataList);
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			return R.id.swipe;
		}

		@Override
		protected void convert(KsfcBaseAdapterHelper helper,
				final Passenger data, SwipeLayout swipeLayout) {
			helper.setText(R.id.tv_name, data.getName());
			helper.setText(R.id.tv_cerNo, "证件号码:" + data.getCertificateNo());
			helper.setOnClickListener(R.id.ll_menu, new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The explicit notify after remove makes the add-passenger hint recompute
					// against the package total.
					remove(data);
					notifyDataSetChanged();
				}
			});
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			// After each refresh, compares the passenger count with the total package copies.
			// While passengers are short, the remaining number is shown and the add row is
			// visible; with 3 copies and 1 passenger it shows "2". Once there are enough, it shows
			// "0" and hides the row.
			int lkNum = getDataList().size();
			int choiceTcNum = mTcAdapter.getChoiceNum();
			if (lkNum >= choiceTcNum) {
				tv_add_people_num.setText("0");
				ll_add_people.setVisibility(View.GONE);
			} else {
				tv_add_people_num.setText(String.valueOf(choiceTcNum - lkNum));
				ll_add_people.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Package list. Each TC keeps its own chosen count, and this adapter caches the sum across all
	 * of them.
	 */
	class TCAdapter extends KsfcBaseAdapter<TCListResult.TC> {

		/**
		 * Updated only in notifyDataSetChanged, so any change to a TC's count must be followed by
		 * that call before getChoiceNum is read.
		 */
		private int choiceNum = 0;

		public TCAdapter(Context mContext, List<TC> mDataList) {
			super(mContext, R.layout.item_prod_tc, mDataList);
		}

		@Override
		protected void convert(KsfcBaseAdapterHelper helper,
				final TCListResult.TC data) {
			helper.setText(R.id.tv_name, data.getPackageName());
			helper.setText(R.id.tv_des, data.getServiceContent());
			helper.setText(R.id.tv_price, "￥" + data.getPackagePrice());
			helper.displayImage(R.id.iv_logo,
					"https://203.0.113.10:8070" + data.getPackageImg());
			helper.setText(R.id.tv_num, "" + data.getChoiceNum());
			// The check icon shows as checked whenever the package count is above zero.
			helper.setImageResource(R.id.iv_check,
					data.getChoiceNum() > 0 ? R.drawable.common_cb_checked
							: R.drawable.common_cb_normal);
			helper.getView().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the row toggles between 0 and 1 copy, dropping any larger count.
					if (data.getChoiceNum() > 0) {
						data.setChoiceNum(0);
					} else {
						data.setChoiceNum(1);
					}
					notifyDataSetChanged();
				}
			});
			helper.setOnClickListener(R.id.tv_minus, new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The minus button floors the count at zero: 1 becomes 0, and 0 stays 0.
					int num = data.getChoiceNum();
					num--;
					if (num <= 0) {
						data.setChoiceNum(0);
					} else {
						data.setChoiceNum(num);
					}
					notifyDataSetChanged();
				}
			});
			helper.setOnClickListener(R.id.tv_num, null);
			helper.setOnClickListener(R.id.tv_add, new OnClickListener() {
				@Override
				public void onClick(View v) {
					data.setChoiceNum(data.getChoiceNum() + 1);
					notifyDataSetChanged();
				}
			});
			helper.setOnClickListener(R.id.iv_logo, new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the package image opens its detail screen.
					TCDetailActivity.openDetail(ProductBuyActivity.this, data);
				}
			});
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			List<TC> dataList = getDataList();
			int num = 0;
			// Sums the counts over all packages; counts 2, 0 and 1 give a total of 3.
			for (TC tc : dataList) {
				num += tc.getChoiceNum();
			}
			choiceNum = num;
			// The support screen hides the passenger section, so only the sign-up types refresh
			// the passenger hint.
			if (type != TYPE_ZC_SUPPORT) {
				mPeopleAdapter.notifyDataSetChanged();
			}
		}

		public int getChoiceNum() {
			return choiceNum;
		}
	}
}
