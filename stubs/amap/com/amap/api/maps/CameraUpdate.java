/*
 * Stand-in for the AMap SDK (com.amap.api), a map renderer, location device and geocoding server
 * that cannot run here. Keeps what the app hands it in memory; positions come from Android.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/** A camera move: a new target, a new zoom, or both (null / NaN for unchanged). */
public class CameraUpdate {

	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
