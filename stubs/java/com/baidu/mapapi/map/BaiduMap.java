// Stand-in for the Baidu Map SDK's BaiduMap (com.baidu.mapapi.map.BaiduMap, Map SDK 3.x): the controller of a
// MapView. The real one moves and draws the map; this one only keeps the state it is given.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Keeps the map's centre, zoom and my-location state as the app sets them.
 */
public class BaiduMap {
	private final UiSettings uiSettings = new UiSettings();
	private LatLng target = null;
	private float zoom = 12f;
	private boolean myLocationEnabled = false;
	private MyLocationData locationData = null;
	private MyLocationConfiguration locationConfiguration = null;

	BaiduMap() {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/**
	 * Applies the change at once: a new centre, a new zoom, or both.
	 */
	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		if (update.zoom != null) {
			// The zoom is kept exactly as given, with no clamping, while the SDK limits the zoom
			// to the level range its map supports.
			zoom = update.zoom;
		}
	}

	/**
	 * Applies the change; the stand-in has no animation, so the map ends where the animation would.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	/**
	 * The current centre (null before one is set) and zoom.
	 */
	public MapStatus getMapStatus() {
		return new MapStatus(target, zoom);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	/**
	 * Sets the position shown by the my-location layer; ignored while the layer is off.
	 */
	public void setMyLocationData(MyLocationData data) {
		if (myLocationEnabled) {
			locationData = data;
		}
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	/**
	 * Sets how the my-location layer shows the position (SDK spelling).
	 */
	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		locationConfiguration = configuration;
	}

	public MyLocationConfiguration getLocationConfigeration() {
		return locationConfiguration;
	}
}
