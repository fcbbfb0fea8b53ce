// Stand-in for Baidu's GeoPoint (com.baidu.nplatform.comapi.basestruct, Navi SDK 1.x): a point in 1e-5 degree
// units.
package com.baidu.nplatform.comapi.basestruct;

/**
 * A point (1e-5 degree units); a new one is (0, 0), which is not valid.
 */
public class GeoPoint {
	private int longitudeE6 = 0;
	private int latitudeE6 = 0;

	public GeoPoint() {
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	/** True for a set point on the globe. */
	public boolean isValid() {
		return (longitudeE6 != 0 || latitudeE6 != 0) && Math.abs(latitudeE6) <= 9000000 && Math.abs(longitudeE6) <= 18000000;
	}

	@Override
	public String toString() {
		return "(" + longitudeE6 + ", " + latitudeE6 + ")";
	}
}
