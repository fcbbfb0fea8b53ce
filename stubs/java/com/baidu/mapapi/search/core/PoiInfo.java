// Stand-in for the Baidu Map SDK's PoiInfo (com.baidu.mapapi.search.core.PoiInfo, Map SDK 3.x): one place
// found by a POI search.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * A place: its name, street address and position.
 */
public class PoiInfo {
	public String name;
	public String address;
	public LatLng location;
}
