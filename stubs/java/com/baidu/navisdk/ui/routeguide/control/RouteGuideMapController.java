// Stand-in for the Baidu Navi SDK's RouteGuideMapController (com.baidu.navisdk.ui.routeguide.control, Navi SDK
// 1.x): the guidance map's controller. The stand-in draws no map, so there is no status or point to give.
package com.baidu.navisdk.ui.routeguide.control;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;

/**
 * Controls the guidance map; the stand-in draws none.
 */
public class RouteGuideMapController {
	private static final RouteGuideMapController instance = new RouteGuideMapController();

	private RouteGuideMapController() {
	}

	public static RouteGuideMapController getInstance() {
		return instance;
	}

	public void updateLayer(int layer) {
	}

	/** The map's status; null, as no map is drawn. */
	public MapStatus getMapStatus() {
		return null;
	}

	public void setMapStatus(MapStatus status, int animationMs) {
	}

	/** The geographic point under a screen point; invalid, as no map is drawn. */
	public GeoPoint screenToGeoPoint(int x, int y) {
		return new GeoPoint();
	}

	public void resetLayer(int layer) {
	}

	public void showLayer(int layer, boolean show) {
	}
}
