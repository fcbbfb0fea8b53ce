// Stand-in for the Baidu Navi SDK's RouteGuideController (com.baidu.navisdk.ui.routeguide.control, Navi SDK
// 1.x): the guidance engine's state, used only by its own guidance panel. The stand-in has no position
// during guidance and cannot add via points.
package com.baidu.navisdk.ui.routeguide.control;

import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * The guidance engine's position and route changes.
 */
public class RouteGuideController {
	private static final RouteGuideController instance = new RouteGuideController();

	private RouteGuideController() {
	}

	public static RouteGuideController getInstance() {
		return instance;
	}

	/** The position while guiding; invalid, as the stand-in does not track one. */
	public GeoPoint getCurrentLocation() {
		return new GeoPoint();
	}

	/** Adds a via point and replans; the stand-in cannot, so false. */
	public boolean addViaPtToCalcRoute(SearchPoi poi) {
		return false;
	}
}
