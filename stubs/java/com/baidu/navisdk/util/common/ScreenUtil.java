// Stand-in for the Baidu Navi SDK's ScreenUtil (com.baidu.navisdk.util.common, Navi SDK 1.x): screen sizes.
package com.baidu.navisdk.util.common;

import android.content.Context;

/**
 * Screen sizes in pixels.
 */
public class ScreenUtil {

	/** dp to pixels for this screen, rounded. */
	public static int dip2px(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** The system status bar's height, or 0 if the system gives none. */
	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return (id > 0) ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
