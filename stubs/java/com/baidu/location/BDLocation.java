// Stand-in for the Baidu Location SDK's BDLocation (com.baidu.location.BDLocation, Location SDK 4.x): one
// location fix.
package com.baidu.location;

/**
 * One fix: position (degrees), accuracy radius (metres), direction (degrees) and, when the request asked
 * for an address, the street address and the city.
 */
public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final float radius;
	private final float direction;
	private final String addrStr;
	private final String city;

	BDLocation(double latitude, double longitude, float radius, float direction, String addrStr, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.direction = direction;
		this.addrStr = addrStr;
		this.city = city;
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
