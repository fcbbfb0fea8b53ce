// Stand-in for the Baidu Map SDK's UiSettings (com.baidu.mapapi.map.UiSettings, Map SDK 3.x): the map's
// on-screen controls. The stand-in draws no compass.
package com.baidu.mapapi.map;

/**
 * Switches the map's on-screen controls.
 */
public class UiSettings {

	UiSettings() {
	}

	/**
	 * Shows or hides the compass; the stand-in draws none.
	 */
	public void setCompassEnabled(boolean enabled) {
	}
}
