/*
 * Stand-in for the AMap SDK (com.amap.api), a map renderer, location device and geocoding server
 * that cannot run here. Keeps what the app hands it in memory; positions come from Android.
 */
package com.amap.api.services.core;

/** A named place at a point. */
public class PoiItem {

	private final LatLonPoint point;
	private final String title;
	private final String snippet;

	/**
	 * The id argument is dropped in this stub, unlike AMap's PoiItem, which keeps it for getPoiId.
	 */
	public PoiItem(String id, LatLonPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}
}
