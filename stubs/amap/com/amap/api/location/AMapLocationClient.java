/*
 * Stand-in for the AMap SDK (com.amap.api), a map renderer, location device and geocoding server
 * that cannot run here. Keeps what the app hands it in memory; positions come from Android.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * Reports the phone's position as Android's location service holds it (GPS, then network),
 * with the place names Android's Geocoder gives; with no position, an error.
 */
public class AMapLocationClient {

	private static Geocoder geocoder;
	private static Context geocoderContext;

	/** The one geocoder of the app that names places here (Android's, so the phone's settings decide its answers). */
	public static synchronized Geocoder geocoder(Context context) {
		if (geocoder == null || geocoderContext != context.getApplicationContext()) {
			geocoderContext = context.getApplicationContext();
			geocoder = new Geocoder(geocoderContext, Locale.CHINA);
		}
		return geocoder;
	}

	private final Context context;
	private AMapLocationListener listener;
	private boolean started;

	public AMapLocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
	}

	/** Reports a fix now and then every two seconds, until stopped. */
	public void startLocation() {
		if (started) {
			return;
		}
		started = true;
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (started && listener != null) {
					listener.onLocationChanged(locate());
				}
				if (started) {
					handler.postDelayed(this, 2000);
				}
			}
		});
	}

	private AMapLocation locate() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = null;
		try {
			fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (fix == null) {
				fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "缺少定位权限");
		}
		if (fix == null) {
			return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "定位失败，没有可用的位置");
		}
		Address place = null;
		try {
			List<Address> list = geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			if (list != null && !list.isEmpty()) {
				place = list.get(0);
			}
		} catch (Exception e) {
			place = null;
		}
		return new AMapLocation(fix, place);
	}

	public void stopLocation() {
		started = false;
	}

	public void onDestroy() {
		started = false;
		listener = null;
	}
}
