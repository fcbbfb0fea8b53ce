// Stand-in for the Baidu Map SDK's SDKInitializer (com.baidu.mapapi, Map SDK 3.x): the real one loads the
// native map engine and checks the API key; this stand-in has no engine to load.
package com.baidu.mapapi;

import android.content.Context;

/**
 * Starts the map SDK for the application.
 */
public class SDKInitializer {

	/**
	 * Starts the map SDK; the stand-in draws no real map, so there is nothing to load.
	 */
	public static void initialize(Context context) {
	}
}
