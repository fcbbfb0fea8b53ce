// Stand-in for the Baidu Map SDK's MapStatus (com.baidu.mapapi.map.MapStatus, Map SDK 3.x): the map's
// centre and zoom at one moment.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * The map's centre and zoom level.
 */
public class MapStatus {
	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
