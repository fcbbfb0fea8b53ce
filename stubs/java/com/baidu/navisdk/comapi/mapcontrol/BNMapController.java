// Stand-in for the Baidu Navi SDK's BNMapController (com.baidu.navisdk.comapi.mapcontrol, Navi SDK 1.x): the
// navigation map renderer's controller. The stand-in draws no map, so its calls change nothing.
package com.baidu.navisdk.comapi.mapcontrol;

/**
 * Controls the navigation map (zoom level, layers, compass); the stand-in draws none.
 */
public class BNMapController {
	private static final BNMapController instance = new BNMapController();

	private BNMapController() {
	}

	public static BNMapController getInstance() {
		return instance;
	}

	public void setLevel(int level) {
	}

	public void setLayerMode(int mode) {
	}

	public void resetCompassPosition(int x, int y, int width) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void showLayer(int layer, boolean show) {
	}

	public void updateLayer(int layer) {
	}
}
