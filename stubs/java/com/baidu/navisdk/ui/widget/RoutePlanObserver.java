// Stand-in for the Baidu Navi SDK's RoutePlanObserver (com.baidu.navisdk.ui.widget, Navi SDK 1.x): the SDK's
// own handler of replanning while guiding (its dialogs, and the offer to download offline data). The
// stand-in never replans, so it only holds what it is given.
package com.baidu.navisdk.ui.widget;

import android.app.Activity;

/**
 * Handles replanning events for an activity.
 */
public class RoutePlanObserver {

	/**
	 * Asked to open the offline data download.
	 */
	public interface IJumpToDownloadListener {
		void onJumpToDownloadOfflineData();
	}

	private final Activity activity;
	private final IJumpToDownloadListener jumpListener;

	public RoutePlanObserver(Activity activity, IJumpToDownloadListener jumpListener) {
		this.activity = activity;
		this.jumpListener = jumpListener;
	}
}
