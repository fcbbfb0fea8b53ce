// Stand-in for the Baidu Navi SDK's BaiduNaviManager (com.baidu.navisdk, Navi SDK 1.x): starts the native
// navigation engine and checks the API key. The stand-in has no native engine: it starts at once, and the
// key check passes.
package com.baidu.navisdk;

import android.app.Activity;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

/**
 * Starts the navigation engine and makes its map view.
 */
public class BaiduNaviManager {
	private static final BaiduNaviManager instance = new BaiduNaviManager();

	private BaiduNaviManager() {
	}

	public static BaiduNaviManager getInstance() {
		return instance;
	}

	/**
	 * Starts the engine (its data under sdcardRootPath, which may be null) and reports the start and the key
	 * check to the listeners.
	 */
	public void initEngine(Activity activity, String sdcardRootPath, BNaviEngineManager.NaviEngineInitListener initListener,
			LBSAuthManagerListener authListener) {
		// sdcardRootPath and activity are unused here, while the real engine loads its data from
		// that folder.
		if (initListener != null) {
			initListener.engineInitStart();
			initListener.engineInitSuccess();
		}
		if (authListener != null) {
			authListener.onAuthResult(0, "");
		}
	}

	/**
	 * Makes the map view the guidance screen shows.
	 */
	public MapGLSurfaceView createNMapView(Activity activity) {
		return new MapGLSurfaceView(activity);
	}

	/** Releases the map view; the stand-in's view holds nothing. */
	public void destroyNMapView() {
	}

	/** Closes the engine's "please wait" dialog; the stand-in shows none. */
	public void dismissWaitProgressDialog() {
	}
}
