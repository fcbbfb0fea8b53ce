// Stand-in for the Baidu Map SDK's MapView (com.baidu.mapapi.map.MapView, Map SDK 3.x): the real one is a
// ViewGroup drawing map tiles with OpenGL; this one is a plain View that holds the BaiduMap state.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The map view of a screen; it draws no map, it only keeps the map state in its BaiduMap.
 */
public class MapView extends View {

	/** The map controller of this view, the same instance each time. */
	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns the map controller of this view.
	 */
	public BaiduMap getMap() {
		return map;
	}

	/** Lifecycle call from the activity; nothing to release. */
	public void onDestroy() {
	}

	/** Lifecycle call from the activity; nothing to pause. */
	public void onPause() {
	}

	/** Lifecycle call from the activity; nothing to resume. */
	public void onResume() {
	}
}
