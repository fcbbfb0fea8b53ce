// Stand-in for the Baidu Map SDK's LatLng (com.baidu.mapapi.model.LatLng, Map SDK 3.x): a geographic point.
package com.baidu.mapapi.model;

/**
 * A point given by latitude and longitude in degrees.
 */
public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
