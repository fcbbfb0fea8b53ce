// Stand-in for the Baidu Map SDK's OnGetGeoCoderResultListener (com.baidu.mapapi.search.geocode, Map SDK 3.x):
// receives geocoding results.
package com.baidu.mapapi.search.geocode;

/**
 * Receives the results of GeoCoder requests.
 */
public interface OnGetGeoCoderResultListener {
	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
