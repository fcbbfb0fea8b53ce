// Stand-in for the Baidu Navi SDK's LogUtil (com.baidu.navisdk.util.common, Navi SDK 1.x): logging.
package com.baidu.navisdk.util.common;

import android.util.Log;

/**
 * Writes to the Android log.
 */
public class LogUtil {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
