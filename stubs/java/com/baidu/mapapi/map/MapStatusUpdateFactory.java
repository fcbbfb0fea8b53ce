// Stand-in for the Baidu Map SDK's MapStatusUpdateFactory (com.baidu.mapapi.map, Map SDK 3.x): makes
// MapStatusUpdate values.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Makes map status changes.
 */
public class MapStatusUpdateFactory {

	/**
	 * Moves the centre to the point.
	 */
	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate(latLng, null);
	}

	/**
	 * Sets the zoom level.
	 */
	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null, zoom);
	}
}
