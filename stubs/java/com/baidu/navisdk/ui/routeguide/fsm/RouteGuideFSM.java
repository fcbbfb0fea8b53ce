// Stand-in for the Baidu Navi SDK's RouteGuideFSM (com.baidu.navisdk.ui.routeguide.fsm, Navi SDK 1.x): the
// state machine of the guidance screen's own views, which the stand-in does not draw.
package com.baidu.navisdk.ui.routeguide.fsm;

/**
 * Runs guidance screen events (e.g. the back button); the stand-in has no views to switch.
 */
public class RouteGuideFSM {
	private static final RouteGuideFSM instance = new RouteGuideFSM();

	private RouteGuideFSM() {
	}

	public static RouteGuideFSM getInstance() {
		return instance;
	}

	public void run(String event) {
	}
}
