/*
 * Stand-in for the AMap SDK (com.amap.api), a map renderer, location device and geocoding server
 * that cannot run here. Keeps what the app hands it in memory; positions come from Android.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

	public enum AMapLocationMode {
		Battery_Saving, Device_Sensors, Hight_Accuracy
	}

	private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		this.locationMode = mode;
		return this;
	}
}
