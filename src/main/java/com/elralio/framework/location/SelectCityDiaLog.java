/*
 * Lets the user pick a province, city and district from three linked wheels filled from the
 * city.json asset, a nested object mapping province to city to a district list. The province wheel
 * drives the city wheel, and the city wheel drives the district wheel, through onChanged. Each
 * refill installs a new adapter, which resets the lower wheel to its first item. Confirming
 * reports the three current names to the listener, and either button closes the dialog.
 */
package com.elralio.framework.location;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.elralio.framework.beans.ChoiceCityResult.City;
import com.elralio.framework.lib.widget.wheel.OnWheelChangedListener;
import com.elralio.framework.lib.widget.wheel.WheelView;
import com.elralio.framework.lib.widget.wheel.adapters.WheelViewAdapter;
import com.elralio.travelvip.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市区选择对话框，数据来自assets/city.json：{省:{市:[区县]}}
 */
public class SelectCityDiaLog extends Dialog implements View.OnClickListener, OnWheelChangedListener {

	public interface OnCitySelectListener {
		void onSelect(String provice, String city, String district);
	}

	private JSONObject mData;
	private List<String> mProvinces = new ArrayList<String>();
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private OnCitySelectListener mListener;

	public SelectCityDiaLog(Context context) {
		super(context, R.style.DialogStyle_black);
		setContentView(R.layout.dialog_select_city);
		// The whole asset is read and parsed in the constructor, on the calling thread, before any
		// wheel is filled.
		mData = readData(context);
		mProvinces.addAll(mData.keySet());
		mViewProvince = (WheelView) findViewById(R.id.id_province);
		mViewCity = (WheelView) findViewById(R.id.id_city);
		mViewDistrict = (WheelView) findViewById(R.id.id_district);
		// Only the province and city wheels are observed; a district change needs no follow-up.
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		findViewById(R.id.songda_shijian_select_cancle).setOnClickListener(this);
		findViewById(R.id.songda_shijian_select_ok).setOnClickListener(this);
		// setViewAdapter does not fire onChanged, so the city and district wheels are filled by
		// the explicit updateCities call that follows.
		mViewProvince.setViewAdapter(new TextWheelAdapter(context, mProvinces));
		updateCities();
	}

	private static JSONObject readData(Context context) {
		try {
			InputStream in = context.getAssets().open("city.json");
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// A read returning -1 at end of stream ends the loop.
			for (int n; (n = in.read(buf)) > 0; ) {
				bos.write(buf, 0, n);
			}
			in.close();
			// Feature.OrderedField keeps keys in file order, so provinces and cities appear as the
			// file lists them rather than in hash order.
			return JSON.parseObject(bos.toString("UTF-8"), Feature.OrderedField);
		} catch (Exception e) {
			// Any read or parse failure surfaces from the constructor as a RuntimeException.
			throw new RuntimeException(e);
		}
	}

	public void setOnCitySelectListener(OnCitySelectListener listener) {
		mListener = listener;
	}

	/**
	 * 所有城市
	 */
	public List<City> getAllCitys() {
		// Flattens every city of every province, in file order, wrapping each name in a City;
		// districts are not included.
		List<City> list = new ArrayList<City>();
		for (String province : mProvinces) {
			for (String city : mData.getJSONObject(province).keySet()) {
				list.add(new City(city));
			}
		}
		return list;
	}

	private String current(WheelView wheel, List<String> items) {
		// An empty list yields an empty name instead of indexing into it.
		return items.isEmpty() ? "" : items.get(wheel.getCurrentItem());
	}

	private List<String> cities() {
		// Recomputed from the JSON on each call, so it always follows the province wheel's current
		// position.
		return new ArrayList<String>(mData.getJSONObject(current(mViewProvince, mProvinces)).keySet());
	}

	private List<String> districts() {
		JSONArray arr = mData.getJSONObject(current(mViewProvince, mProvinces))
				.getJSONArray(current(mViewCity, cities()));
		// A city without a district array yields an empty list, leaving the district wheel blank.
		return arr == null ? new ArrayList<String>() : arr.toJavaList(String.class);
	}

	private void updateCities() {
		mViewCity.setViewAdapter(new TextWheelAdapter(getContext(), cities()));
		// Replacing the city adapter resets that wheel to item 0 without firing onChanged, so the
		// districts must be refreshed here or they would still belong to the previous city.
		updateDistricts();
	}

	private void updateDistricts() {
		mViewDistrict.setViewAdapter(new TextWheelAdapter(getContext(), districts()));
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateDistricts();
		}
	}

	@Override
	public void onClick(View v) {
		// Both buttons dismiss the dialog; only confirm, and only with a listener set, reports the
		// selection.
		if (v.getId() == R.id.songda_shijian_select_ok && mListener != null) {
			mListener.onSelect(current(mViewProvince, mProvinces), current(mViewCity, cities()),
					current(mViewDistrict, districts()));
		}
		dismiss();
	}

	/**
	 * 文字滚轮的适配器
	 */
	static class TextWheelAdapter implements WheelViewAdapter {

		private final Context context;
		private final List<String> items;

		TextWheelAdapter(Context context, List<String> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getItemsCount() {
			return items.size();
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setText(items.get(index));
			return tv;
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			// Returning null makes WheelView leave out its slots past either end.
			return null;
		}

		/**
		 * No observers are kept, because each refill replaces the adapter rather than changing its
		 * list.
		 */
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
		}
	}
}
