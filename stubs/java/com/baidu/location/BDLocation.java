// Stand-in for the Baidu Location SDK's BDLocation (com.baidu.location.BDLocation, Location SDK 4.x): one
// location fix.
package com.baidu.location;

/**
 * One fix: its result type, position (degrees), accuracy radius (metres), direction (degrees) and, when the
 * request asked for an address, the street address and the city.
 */
public class BDLocation {
	/** Result types (SDK values): a GPS fix, a cached fix, an offline fix, a network fix. */
	public static final int TypeGpsLocation = 61;
	public static final int TypeCacheLocation = 65;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;
	/** Result type of a failed fix with nothing to locate by (no GPS, no network); its position is invalid. */
	public static final int TypeCriteriaException = 62;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final float radius;
	private final float direction;
	private final String addrStr;
	private final String city;

	/**
	 * The constructor is package-private and every field is final, so only LocationClient builds
	 * fixes and none changes afterwards, while the SDK's BDLocation has a public constructor and
	 * setters.
	 */
	BDLocation(int locType, double latitude, double longitude, float radius, float direction, String addrStr, String city) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.direction = direction;
		this.addrStr = addrStr;
		this.city = city;
	}

	/** The result type: one of the fix types above, or the failure type. */
	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public float getDirection() {
		return direction;
	}

	/** The street address, or null when no address was asked for. */
	public String getAddrStr() {
		return addrStr;
	}

	/** The city, or null when no address was asked for. */
	public String getCity() {
		return city;
	}
}
