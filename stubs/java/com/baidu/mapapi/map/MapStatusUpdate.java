// Stand-in for the Baidu Map SDK's MapStatusUpdate (com.baidu.mapapi.map.MapStatusUpdate, Map SDK 3.x):
// a change of the map's centre or zoom, applied by BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A change of centre (target) or zoom; null leaves that part as it is.
 */
public class MapStatusUpdate {
	final LatLng target;
	final Float zoom;

	MapStatusUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
