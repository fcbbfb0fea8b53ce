// Stand-in for the Baidu Map SDK's PoiResult (com.baidu.mapapi.search.poi.PoiResult, Map SDK 3.x): the places
// a POI search found.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * The places found, in the order the search ranks them (empty when nothing matched).
 */
public class PoiResult {
	private final List<PoiInfo> pois;

	PoiResult(List<PoiInfo> pois) {
		this.pois = pois;
	}

	public List<PoiInfo> getAllPoi() {
		return pois;
	}
}
