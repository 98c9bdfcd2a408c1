/*
 * Shows a keyword search box, a city label and a set of product-label tags; a search or a tapped
 * tag opens the product list for that text. The city label comes from the saved "city" preference,
 * else from the last location fix, and a new fix is stored only while no city is saved. Label
 * names arrive through the APICallback method whose url matches the POST in loadData. The fragment
 * is on the event bus from onViewCreated to onDestroy, so a "city_choice" event relabels the city
 * and refetches the labels.
 */
package com.elralio.framework.ui.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.easemob.applib.utils.GDMapUtils;
import com.easemob.applib.utils.KsfcLocation;
import com.elralio.framework.beans.ChoiceCityResult;
import com.elralio.framework.beans.LabelResult;
import com.elralio.framework.common.BaseFragment;
import com.elralio.framework.core.KsfcFramework;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.location.CityChoiceActivity;
import com.elralio.framework.ui.product.ProductListActivity;
import com.elralio.framework.widget.TagView;
import com.elralio.travelvip.R;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class CategoryFragment extends BaseFragment {
	private TagView tagview;
	private EditText et_search;
	private TextView tv_city;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_search:
			String key = et_search.getText().toString();
			// An empty box shows a prompt toast and opens nothing; otherwise the box is cleared
			// before the list opens with the typed text.
			if (TextUtils.isEmpty(key)) {
				showToast("请输入关键词");
			} else {
				et_search.setText("");
				ProductListActivity.openList(getActivity(), key);
			}
			break;
		case R.id.tv_city:
			startActivity(CityChoiceActivity.class);
			break;
		}
	}

	@Override
	protected int getLayoutID() {
		return R.layout.fragment_category;
	}

	@Override
	public void onApiCompleted() {

	}

	@Override
	public void onDestroy() {
		// Pairs with the register call in onViewCreated so city events stop reaching a destroyed
		// fragment.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		EventBus.getDefault().register(this);

		tagview = (TagView) findViewById(R.id.tagview);
		et_search = (EditText) findViewById(R.id.et_search);
		setViewClick(R.id.bt_search);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_city.setOnClickListener(this);

		KsfcLocation lastLocation = GDMapUtils.getInstance().getLastLocation();
		// A saved city wins; the last fix is used only when the preference is empty, and if
		// neither has a city the label keeps its layout text.
		if (TextUtils.isEmpty(KsfcFramework.getPreferencesManager("city").get(
				"city"))) {
			if (lastLocation != null
					&& !TextUtils.isEmpty(lastLocation.getCity()))
				tv_city.setText(getCityStr(lastLocation.getCity()));
		} else {
			tv_city.setText(getCityStr(KsfcFramework.getPreferencesManager(
					"city").get("city")));
		}

		GDMapUtils.getInstance().startLocation(null, getActivity());
		GDMapUtils.getInstance().setOnFinishLoaction(
				new GDMapUtils.OnFinishLoaction() {
					@Override
					public void onSuccessLocation(
							KsfcLocation ksfcLocation,
							AMapLocationClient mlocationClient) {
						// A fix writes the preference and label only while no city is saved; once
						// one is stored, later fixes change nothing.
						if (TextUtils.isEmpty(KsfcFramework
								.getPreferencesManager("city").get("city")))
							if (TextUtils.isEmpty(ksfcLocation.getCity())) {
								tv_city.setText("定位失败");
							} else {
								KsfcFramework.getPreferencesManager("city")
										.put("city", ksfcLocation.getCity());
								tv_city.setText(getCityStr(ksfcLocation
										.getCity()));
							}
					}

					@Override
					public void onFailLocation(String errText) {
						if (TextUtils.isEmpty(KsfcFramework
								.getPreferencesManager("city").get("city"))) {
							tv_city.setText("定位失败");
						}
					}
				});

		loadData();
	}

	/** Shortens long city names for display. */
	public String getCityStr(String city) {
		// Names of five or more characters keep the first three plus "...", so a 5-character name
		// shows as 3 + "..."; four or fewer, empty and null return unchanged.
		String tmpCity = city;
		if (!TextUtils.isEmpty(city)) {
			if (city.length() > 4) {
				city = city.substring(0, 3);
				tmpCity = city + "...";
			}
		}
		return tmpCity;
	}

	private void loadData() {
		APIParams p = new APIParams();
		// The request carries only the token and level 2, so the reload after a city change sends
		// the same parameters.
		p.put("token", getToken());
		p.put("level", 2);
		APIManager.getInstance().doPost(
				"https://203.0.113.10:8070/heika/open/base/getLableList", p,
				this);

	}

	@APICallback(bean = LabelResult.class, url = "https://203.0.113.10:8070/heika/open/base/getLableList")
	public void getAllLabel(APIResponse r) {
		try {
			final LabelResult lr = r.getData();
			final LabelResult.Data d = lr.datas;
			final List<LabelResult.Label> rows = d.rows;
			// Tag i shows rows[i].lablaName, so a tag's position indexes straight back into rows
			// in the click handler.
			String[] tags = new String[rows.size()];
			for (int i = 0; i < tags.length; i++) {
				tags[i] = rows.get(i).lablaName;
			}
			tagview.setTags(tags);
			tagview.setOnItemClickListener(new TagView.OnTagClickListener() {
				@Override
				public void onClick(int position) {
					try {
						final LabelResult.Label label = rows.get(position);
						ProductListActivity.openList(
								getActivity(), label.lablaName);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Subcriber(tag = "city_choice")
	public void onChoiceCity(ChoiceCityResult.City city) {
		if (city != null) {
			tv_city.setText(getCityStr(city.getName()));
			loadData();
		}
	}
}
