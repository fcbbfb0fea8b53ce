// Stand-in for the Baidu Navi SDK's TipTool (com.baidu.navisdk.ui.util, Navi SDK 1.x): shows short tips.
package com.baidu.navisdk.ui.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short tip.
 */
public class TipTool {

	public static void onCreateToastDialog(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
