// Stand-in for the Baidu Map SDK's OnGetPoiSearchResultListener (com.baidu.mapapi.search.poi, Map SDK 3.x):
// receives POI search results.
package com.baidu.mapapi.search.poi;

/**
 * Receives the results of PoiSearch requests on the main thread.
 */
public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
