// Stand-in for the Baidu Navi SDK's BNaviEngineManager (com.baidu.navisdk, Navi SDK 1.x): the navigation
// engine's manager; only its init listener type is used.
package com.baidu.navisdk;

/**
 * The navigation engine's manager.
 */
public class BNaviEngineManager {

	/**
	 * Receives the progress of the engine's start.
	 */
	public interface NaviEngineInitListener {
		void engineInitSuccess();

		void engineInitStart();

		void engineInitFail();
	}
}
