// Stand-in for the Baidu Map SDK's GeoCoder (com.baidu.mapapi.search.geocode.GeoCoder, Map SDK 3.x): the client
// of Baidu's geocoding server. The app creates it and never sends a request, so it only holds the listener.
package com.baidu.mapapi.search.geocode;

/**
 * Turns addresses into points and back; the app sends it no request.
 */
public class GeoCoder {
	private OnGetGeoCoderResultListener listener = null;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Drops the listener.
	 */
	public void destroy() {
		listener = null;
	}
}
