// Stand-in for the Baidu Navi SDK's BNavigator (com.baidu.navisdk.ui.routeguide, Navi SDK 1.x): the
// turn-by-turn guidance screen. The stand-in draws no map: its view shows the route it was given (start and
// end names from the config Bundle) above the navigation map view; startNav reports the start, and Back
// ends the guidance (onPageJump(1, null)).
package com.baidu.navisdk.ui.routeguide;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

/**
 * Shows turn-by-turn guidance for a planned route.
 */
public class BNavigator {
	private static BNavigator instance = null;
	private IBNavigatorListener listener = null;

	private BNavigator() {
	}

	public static BNavigator getInstance() {
		if (instance == null) {
			instance = new BNavigator();
		}
		return instance;
	}

	/**
	 * Drops the navigator; the next getInstance makes a new one (SDK spelling).
	 */
	public static void destory() {
		instance = null;
	}

	/**
	 * Builds the guidance view for the route in config ("start_name", "end_name"), with the map view
	 * below it.
	 */
	public View init(Activity activity, Bundle config, MapGLSurfaceView mapView) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView route = new TextView(activity);
		route.setText(config.getString("start_name") + " → " + config.getString("end_name"));
		layout.addView(route);
		if (mapView != null) {
			layout.addView(mapView);
		}
		return layout;
	}

	public void setListener(IBNavigatorListener navigatorListener) {
		listener = navigatorListener;
	}

	/**
	 * Starts guiding and reports the start.
	 */
	public void startNav() {
		if (listener != null) {
			listener.notifyStartNav();
		}
	}

	public void pause() {
	}

	public void resume() {
	}

	public void onConfigurationChanged(Configuration configuration) {
	}

	/**
	 * Back ends the guidance.
	 */
	public void onBackPressed() {
		if (listener != null) {
			listener.onPageJump(1, null);
		}
	}
}
