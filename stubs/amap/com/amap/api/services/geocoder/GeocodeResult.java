/*
 * Stand-in for the AMap SDK (com.amap.api), a map renderer, location device and geocoding server
 * that cannot run here. Keeps what the app hands it in memory; positions come from Android.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {

	private final GeocodeQuery query;

	public GeocodeResult(GeocodeQuery query) {
		this.query = query;
	}

	public GeocodeQuery getGeocodeQuery() {
		return query;
	}
}
