/*
 * Shows a paged, pull-to-refresh product list whose requests send the saved "city" preference as
 * startAddr, with the city on the title bar's left slot. Tapping that slot opens city choice; a
 * "city_choice" event relabels it and reloads page 1, while "add_id" and "cancel_id" events pass a
 * product id to the adapter. Pull-down reloads page 1 and pull-up asks for the next page, with
 * PageUtil tracking paging state. Each response ends the refresh and loading indicator before the
 * list is replaced or extended.
 */
package com.elralio.framework.ui.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.amap.api.location.AMapLocationClient;
import com.easemob.applib.utils.GDMapUtils;
import com.easemob.applib.utils.KsfcLocation;
import com.elralio.framework.adapter.TLAdapter;
import com.elralio.framework.beans.ChoiceCityResult;
import com.elralio.framework.beans.ProductListResult;
import com.elralio.framework.common.BaseFragment;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.KsfcFramework;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.util.TaskManager;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshBase;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshListView;
import com.elralio.framework.location.CityChoiceActivity;
import com.elralio.framework.utils.PageUtil;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/** 首页 */
public class HomeFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView lv;
	private TLAdapter mAdapter;

	@Override
	protected int getLayoutID() {
		return R.layout.fragment_homepage;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		EventBus.getDefault().register(this);

		getTitleBar().setMode(TitleBar.TitleMode.TEXT_TEXT_NULL);
		getTitleBar().setCenterShow("唐郎");
		// Placeholder until the saved city or last fix replaces it below; with neither, it stays
		// until the location callback sets a city or the failure text.
		getTitleBar().setLeftShow("定位中");
		getTitleBar().setActionListener(new TitleBar.OnTitleActionListener() {

			@Override
			public void onTitleRightClick() {

			}

			@Override
			public void onTitleLeftClick() {
				startActivity(CityChoiceActivity.class);
			}

			@Override
			public void onTitleCenterClick() {

			}
		});
		lv = (PullToRefreshListView) findViewById(R.id.lv);
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.setOnRefreshListener(this);
		mAdapter = new TLAdapter(getActivity(), null);
		lv.setAdapter(mAdapter);

		// The first page is requested before location runs, so its startAddr is whatever city was
		// already saved.
		loadData(1);
		getTitleBar().showLoading("加载中...");

		KsfcLocation lastLocation = GDMapUtils.getInstance().getLastLocation();
		if (TextUtils.isEmpty(KsfcFramework.getPreferencesManager("city").get(
				"city"))) {
			if (lastLocation != null
					&& !TextUtils.isEmpty(lastLocation.getCity()))
				getTitleBar().setLeftShow(getCityStr(lastLocation.getCity()));
		} else {
			getTitleBar().setLeftShow(getCityStr(KsfcFramework.getPreferencesManager(
					"city").get("city")));
		}

		GDMapUtils.getInstance().startLocation(null, getActivity());
		GDMapUtils.getInstance().setOnFinishLoaction(
				new GDMapUtils.OnFinishLoaction() {
					@Override
					public void onSuccessLocation(
							KsfcLocation ksfcLocation,
							AMapLocationClient mlocationClient) {
						// A fix writes the preference and label only while no city is saved; later
						// page requests then send that city as startAddr.
						if (TextUtils.isEmpty(KsfcFramework
								.getPreferencesManager("city").get("city")))
							if (TextUtils.isEmpty(ksfcLocation.getCity())) {
								getTitleBar().setLeftShow("定位失败");
							} else {
								KsfcFramework.getPreferencesManager("city")
										.put("city", ksfcLocation.getCity());
								getTitleBar().setLeftShow(getCityStr(ksfcLocation
										.getCity()));
							}
					}

					@Override
					public void onFailLocation(String errText) {
						if (TextUtils.isEmpty(KsfcFramework
								.getPreferencesManager("city").get("city"))) {
							getTitleBar().setLeftShow("定位失败");
						}
					}
				});

	}

	/** Shortens long city names for display. */
	public String getCityStr(String city) {
		// Over four characters keeps three plus "...", so a 6-character name shows as 3 + "...";
		// shorter, empty and null pass through.
		String tmpCity = city;
		if (!TextUtils.isEmpty(city)) {
			if (city.length() > 4) {
				city = city.substring(0, 3);
				tmpCity = city + "...";
			}
		}
		return tmpCity;
	}

	@Subcriber(tag = "city_choice")
	public void onChoiceCity(ChoiceCityResult.City city) {
		if (city != null) {
			getTitleBar().setLeftShow(getCityStr(city.getName()));
			loadData(1);
		}
	}

	@Subcriber(tag = "cancel_id")
	public void onCancel(String id) {
		// Null and empty ids are ignored; any other id goes to mAdapter.onCancleCollect unchanged.
		if (id != null && !id.equals("")) {
			mAdapter.onCancleCollect(id);
		}
	}

	@Subcriber(tag = "add_id")
	public void onAdd(String id) {
		if (id != null && !id.equals("")) {
			mAdapter.onCollect(id);
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onApiCompleted() {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With no further pages no request is made, so nothing else would stop the pull-up
		// spinner; onRefreshComplete is handed to TaskManager.fore rather than called inline.
		if (mPageUtil.isLoadMoreEnable()) {
			loadData(mPageUtil.getCurrentPage() + 1);
		} else {
			showToast("没有更多数据");
			TaskManager.fore(new Runnable() {
				@Override
				public void run() {
					lv.onRefreshComplete();
				}
			});
		}
	}

	private void loadData(int page) {
		APIParams params = new APIParams();
		params.put("token", getToken());
		params.put("userId", Session.getInstance().getUserId());
		params.put("pageNo", page);
		// Pages hold 15 products; pull-up after page 2 asks for pageNo 3.
		params.put("pageSize", 15);
		params.put("startAddr",
				KsfcFramework.getPreferencesManager("city").get("city"));
		APIManager.getInstance().doPost(
				"https://203.0.113.10:8070/heika/open/product/getIndexProductList", params,
				this);
	}

	@APICallback(bean = ProductListResult.class, url = "https://203.0.113.10:8070/heika/open/product/getIndexProductList")
	public void onGetData(APIResponse resp, boolean success) {
		// Cleared before the success check so a failed request does not leave them showing.
		getTitleBar().hideLoading();
		lv.onRefreshComplete();
		getTitleBar().hideLoading();

		if (!success) {
			resp.showErrorMsg();
		} else {
			ProductListResult res = resp.getData();
			// PageUtil gets the response and server total before isRefresh is asked; a refresh
			// replaces the whole list, while a later page is appended only when hasData accepts
			// it, else a toast is shown.
			mPageUtil.onResponse(resp);
			mPageUtil.setLastCount(res.getDatas().getTotal());
			if (mPageUtil.isRefresh(resp)) {
				mAdapter.replaceAll(res.getDatas().getRows());
			} else {
				if (mPageUtil.hasData(res.getDatas()))
					mAdapter.addAll(res.getDatas().getRows());
				else
					showToast("没有更多数据");
			}
		}
	}

	/**
	 * Created with the fragment, so page state outlives view recreation and is shared by every
	 * loadData call.
	 */
	PageUtil mPageUtil = new PageUtil();

}
