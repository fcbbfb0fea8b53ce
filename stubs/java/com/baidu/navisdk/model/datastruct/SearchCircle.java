// Stand-in for the Baidu Navi SDK's SearchCircle (com.baidu.navisdk.model.datastruct, Navi SDK 1.x): the area
// of a category search.
package com.baidu.navisdk.model.datastruct;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * A circle: centre and radius in metres.
 */
public class SearchCircle {
	public GeoPoint mCenter;
	public int mRadius;

	public SearchCircle(GeoPoint center, int radius) {
		this.mCenter = center;
		this.mRadius = radius;
	}

	@Override
	public String toString() {
		return "SearchCircle{center=" + mCenter + ", radius=" + mRadius + "}";
	}
}
