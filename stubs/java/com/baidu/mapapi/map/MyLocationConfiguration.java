// Stand-in for the Baidu Map SDK's MyLocationConfiguration (com.baidu.mapapi.map, Map SDK 3.x): how the
// my-location layer shows the user's position.
package com.baidu.mapapi.map;

/**
 * The my-location layer's mode, whether it shows the direction, and its marker (null for the default).
 */
public class MyLocationConfiguration {

	/**
	 * NORMAL shows the position; FOLLOWING also keeps the map centred on it.
	 */
	public enum LocationMode {
		NORMAL, FOLLOWING
	}

	public final LocationMode locationMode;
	public final boolean enableDirection;
	public final BitmapDescriptor customMarker;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.locationMode = mode;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}
}
