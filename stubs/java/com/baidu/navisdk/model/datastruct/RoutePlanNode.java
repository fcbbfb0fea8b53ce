// Stand-in for the Baidu Navi SDK's RoutePlanNode (com.baidu.navisdk.model.datastruct, Navi SDK 1.x): a point
// of a route plan.
package com.baidu.navisdk.model.datastruct;

/**
 * A route point: latitude and longitude as given (the app passes 1e-5 degree units), where it came from
 * (4 = a map point), a name and a description.
 */
public class RoutePlanNode {
	private final int latitude;
	private final int longitude;
	public final int mFrom;
	public final String mName;
	public final String mDescription;

	public RoutePlanNode(int latitude, int longitude, int from, String name, String description) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.mFrom = from;
		this.mName = name;
		this.mDescription = description;
	}

	public int getLatitudeE6() {
		return latitude;
	}

	public int getLongitudeE6() {
		return longitude;
	}
}
