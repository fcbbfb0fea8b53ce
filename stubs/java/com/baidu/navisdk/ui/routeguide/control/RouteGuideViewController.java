// Stand-in for the Baidu Navi SDK's RouteGuideViewController (com.baidu.navisdk.ui.routeguide.control, Navi SDK
// 1.x): switches the guidance screen's own views, which the stand-in does not draw.
package com.baidu.navisdk.ui.routeguide.control;

/**
 * Switches the guidance screen's views; the stand-in has none.
 */
public class RouteGuideViewController {
	private static final RouteGuideViewController instance = new RouteGuideViewController();

	private RouteGuideViewController() {
	}

	public static RouteGuideViewController getInstance() {
		return instance;
	}

	public void showProgressDialog(String message) {
	}

	public void dismissProgressDialog() {
	}

	public void exitPoiSearchView() {
	}

	public void restoreGuideView() {
	}
}
