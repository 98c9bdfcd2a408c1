/*
 * Stand-in for the AMap SDK (com.amap.api), a map renderer, location device and geocoding server
 * that cannot run here. Keeps what the app hands it in memory; positions come from Android.
 */
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

/** A position with its place names (from Android's Geocoder), or an error code and text. */
public class AMapLocation extends Location {

	public static final int LOCATION_SUCCESS = 0;
	public static final int ERROR_CODE_FAILURE_LOCATION = 12;
	public static final int LOCATION_TYPE_GPS = 1;

	private int errorCode;
	private String errorInfo = "success";
	private String address = "";
	private String country = "";
	private String province = "";
	private String city = "";
	private String cityCode = "";
	private String district = "";
	private String adCode = "";
	private String road = "";

	public AMapLocation(Location location, Address place) {
		super(location);
		if (place != null) {
			address = place.getMaxAddressLineIndex() >= 0 ? place.getAddressLine(0) : "";
			country = nz(place.getCountryName());
			province = nz(place.getAdminArea());
			city = nz(place.getLocality());
			district = nz(place.getSubLocality());
			road = nz(place.getThoroughfare());
			adCode = nz(place.getPostalCode());
		}
	}

	public AMapLocation(int errorCode, String errorInfo) {
		super("lbs");
		this.errorCode = errorCode;
		this.errorInfo = errorInfo;
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	public int getErrorCode() { return errorCode; }
	public String getErrorInfo() { return errorInfo; }
	public int getLocationType() { return errorCode == 0 ? LOCATION_TYPE_GPS : 0; }
	public String getAddress() { return address; }
	public String getCountry() { return country; }
	public String getProvince() { return province; }
	public String getCity() { return city; }
	public String getCityCode() { return cityCode; }
	public String getDistrict() { return district; }
	public String getAdCode() { return adCode; }
	public String getRoad() { return road; }
}
