/*
 * Stand-in for the AMap SDK (com.amap.api), a map renderer, location device and geocoding server
 * that cannot run here. Keeps what the app hands it in memory; positions come from Android.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/** Reverse geocoding through Android's Geocoder: the places near a point, as PoiItems. */
public class GeocodeSearch {

	public static final String AMAP = "autonavi";
	public static final String GPS = "gps";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private final Context context;
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
		this.context = context;
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		final List<PoiItem> pois = new ArrayList<PoiItem>();
		int code = 1000;
		try {
			List<Address> list = AMapLocationClient.geocoder(context).getFromLocation(query.point.getLatitude(), query.point.getLongitude(), 10);
			for (int i = 0; list != null && i < list.size(); i++) {
				Address a = list.get(i);
				String line = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "";
				pois.add(new PoiItem(String.valueOf(i), new LatLonPoint(a.getLatitude(), a.getLongitude()), line, line));
			}
		} catch (Exception e) {
			code = 1800;
		}
		final int rCode = code;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(pois)), rCode);
				}
			}
		});
	}
}
