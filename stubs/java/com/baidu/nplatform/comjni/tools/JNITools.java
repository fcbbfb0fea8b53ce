// Stand-in for Baidu's JNITools (com.baidu.nplatform.comjni.tools, Navi SDK 1.x): coordinate conversions done
// natively by the real SDK. The stand-in uses the spherical Mercator projection.
package com.baidu.nplatform.comjni.tools;

import android.os.Bundle;

/**
 * Coordinate conversions.
 */
public class JNITools {
	private static final double HALF_EARTH_METRES = 20037508.34;

	/**
	 * Longitude/latitude (degrees) to Mercator metres, as int values "MCx" and "MCy".
	 */
	public static Bundle LL2MC(double lon, double lat) {
		double x = lon * HALF_EARTH_METRES / 180.0;
		double y = Math.log(Math.tan((90.0 + lat) * Math.PI / 360.0)) / (Math.PI / 180.0) * HALF_EARTH_METRES / 180.0;
		Bundle b = new Bundle();
		b.putInt("MCx", (int) Math.round(x));
		b.putInt("MCy", (int) Math.round(y));
		return b;
	}
}
