/*
 * Shows a searchable city list with a side index and a header holding the located city, past picks
 * and eight fixed popular cities. onActivityCreate binds the views and calls initHeader, which
 * reads the saved history and builds the header. It then calls loadData, which fills the main
 * adapter from mDialog.getAllCitys() and starts location. A pick through onChoiceCity, or a tap on
 * a located city, stores the name under "city" in the "city" preferences and posts it on EventBus
 * with tag "city_choice" before finishing. hisCitys is shared by onChoiceCity, hisAdapter and the
 * JSON saved under "history".
 */
package com.elralio.framework.location;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocationClient;
import com.easemob.applib.utils.GDMapUtils;
import com.easemob.applib.utils.KsfcLocation;
import com.elralio.framework.adapter.ChoiceCityAdapter;
import com.elralio.framework.beans.ChoiceCityResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.core.KsfcFramework;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.widget.SideBar;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 选择城市
 * 
 */
public class CityChoiceActivity extends BaseActivity {

	private ListView lv_city;
	private ListView lv_his, lv_hot_city;
	private ChoiceCityAdapter mAdapter, hisAdapter;
	private SelectCityDiaLog mDialog;
	private TextView mDialogText;
	private EditText et_search;
	private SideBar indexBar;
	/**
	 * mData is replaced by loadData. hisCitys is handed to hisAdapter and, after additions,
	 * serialised back to the "history" preference.
	 */
	private List<ChoiceCityResult.City> mData, hisCitys;
	private TextView tv_gps;
	private ImageView iv_re_gps;
	/**
	 * Opened in initHeader, so initHeader has to run before onChoiceCity can write history through
	 * it.
	 */
	private PreferencesManager pfm;

	@Override
	public void onClick(View view) {

	}

	protected int getLayoutID() {
		return R.layout.activity_choice_city;
	}

	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow("选择城市");
		lv_city = (ListView) findViewById(R.id.lv_city);
		et_search = (EditText) findViewById(R.id.et_search);
		indexBar = (SideBar) findViewById(R.id.sideBar);
		mDialogText = (TextView) findViewById(R.id.dialog);
		mDialogText.setVisibility(View.INVISIBLE);
		// Must run before loadData, because getLocation writes to tv_gps and iv_re_gps, which only
		// exist once the header is built. It also adds the header to lv_city before the adapter is
		// set below.
		initHeader();
		mDialog = new SelectCityDiaLog(this);
		mData = new ArrayList<ChoiceCityResult.City>();
		mAdapter = new ChoiceCityAdapter(this);
		lv_city.setAdapter(mAdapter);
		indexBar.setVisibility(View.VISIBLE);
		indexBar.setListView(lv_city);
		indexBar.setAdapter(mAdapter);
		indexBar.setTextView(mDialogText);
		indexBar.setListView(lv_city);

		// Each edit re-filters the main adapter with the current text. Clearing the box passes an
		// empty constraint rather than skipping the filter.
		et_search.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (mAdapter != null) {
					if (!TextUtils.isEmpty(s)) {
						mAdapter.getFilter().filter(s);

					} else {
						mAdapter.getFilter().filter("");
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			public void afterTextChanged(Editable s) {
			}
		});
		loadData();
	}

	private void initHeader() {
		pfm = KsfcFramework.getPreferencesManager("city");
		String history = pfm.get("history");
		// A missing history or one that fails to parse falls back to an empty list, so later
		// contains/add calls in onChoiceCity have a list to work on.
		if (TextUtils.isEmpty(history)) {
			hisCitys = new ArrayList<ChoiceCityResult.City>();
		} else {
			try {
				hisCitys = JSON.parseArray(history,
						ChoiceCityResult.City.class);
			} catch (Exception e) {
				hisCitys = new ArrayList<ChoiceCityResult.City>();
				e.printStackTrace();
			}
		}

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// One listener serves both header views and dispatches on the clicked view's id.
				switch (view.getId()) {
				case R.id.tv_gpsName:
					String cityName = GDMapUtils.getInstance().getLastLocation()
							.getCity();
					// With no city in the last fix, a tap retries location instead of choosing.
					// Otherwise it stores and posts the name like onChoiceCity does, but does not
					// add it to history.
					if (TextUtils.isEmpty(cityName)) {
						getLocation();
					} else {
						KsfcFramework.getPreferencesManager("city").put("city",
								cityName);
						EventBus.getDefault().post(
								new ChoiceCityResult.City(cityName),
								"city_choice");
						finish();
					}
					break;
				case R.id.iv_re_gps:
					getLocation();
					break;
				default:
					break;
				}
			}
		};

		View head = View.inflate(this, R.layout.head_choice_city, null);
		lv_his = (ListView) head.findViewById(R.id.lv_his_city);
		lv_hot_city = (ListView) head.findViewById(R.id.lv_hot_city);
		tv_gps = (TextView) head.findViewById(R.id.tv_gpsName);
		iv_re_gps = (ImageView) head.findViewById(R.id.iv_re_gps);
		tv_gps.setOnClickListener(listener);
		iv_re_gps.setOnClickListener(listener);

		hisAdapter = new ChoiceCityAdapter(this);
		hisAdapter.setData(hisCitys, false);
		lv_his.setAdapter(hisAdapter);
		// The history list is filled here but hidden, so saved picks are not shown.
		lv_his.setVisibility(View.GONE);

		ChoiceCityAdapter hotadapter = new ChoiceCityAdapter(this);
		List<ChoiceCityResult.City> hots = new ArrayList<ChoiceCityResult.City>();
		hots.add(new ChoiceCityResult.City("北京市"));
		hots.add(new ChoiceCityResult.City("天津市"));
		hots.add(new ChoiceCityResult.City("上海市"));
		hots.add(new ChoiceCityResult.City("深圳市"));
		hots.add(new ChoiceCityResult.City("南京市"));
		hots.add(new ChoiceCityResult.City("武汉市"));
		hots.add(new ChoiceCityResult.City("苏州市"));
		hots.add(new ChoiceCityResult.City("重庆市"));
		hotadapter.setData(hots, false);
		lv_hot_city.setAdapter(hotadapter);
		// Added as a list header so the located, history and popular sections scroll with the city
		// list.
		lv_city.addHeaderView(head);
	}

	/**
	 * Stores and posts the choice first. The city is appended and the whole history re-saved only
	 * when hisCitys.contains reports it absent, so repeated picks do not grow the list. The
	 * activity closes in every case.
	 */
	public void onChoiceCity(final ChoiceCityResult.City city) {
		KsfcFramework.getPreferencesManager("city").put("city", city.getName());
		EventBus.getDefault().post(city, "city_choice");
		if (!hisCitys.contains(city)) {
			hisCitys.add(city);
			pfm.put("history", JSON.toJSONString(hisCitys));
			hisAdapter.notifyDataSetChanged();
		}
		finish();
	}

	/**
	 * Matches the single header view added to lv_city in initHeader.
	 */
	public int getHeadSize() {
		return 1;
	}

	private void loadData() {
		mData = mDialog.getAllCitys();
		mAdapter.setData(mData, true);
		getLocation();
	}

	/**
	 * Hides the refresh icon and shows the in-progress text until a callback arrives. The callback
	 * is registered before startLocation so the result is not missed. Both callbacks bring the
	 * icon back, and a success with an empty city shows the same failure text as onFailLocation.
	 */
	private synchronized void getLocation() {		
		iv_re_gps.setVisibility(View.INVISIBLE);
		tv_gps.setText("定位中");
		GDMapUtils.getInstance().setOnFinishLoaction(
				new GDMapUtils.OnFinishLoaction() {
					@Override
					public void onSuccessLocation(KsfcLocation ksfcLocation,
							AMapLocationClient mlocationClient) {
						iv_re_gps.setVisibility(View.VISIBLE);
						if (TextUtils.isEmpty(ksfcLocation.getCity())) {
							tv_gps.setText("定位失败");
						} else {
							tv_gps.setText(ksfcLocation.getCity());
						}
					}

					@Override
					public void onFailLocation(String err) {
						iv_re_gps.setVisibility(View.VISIBLE);
						tv_gps.setText("定位失败");
					}
				});
		GDMapUtils.getInstance().startLocation(this);
	}

	@Override
	public void onApiCompleted() {

	}

	@Override
	public void onTitleLeftClick() {
		// Leaving by the title button posts no city and writes nothing.
		finish();
	}

	@Override
	public void onTitleRightClick() {
		
	}

}
