// Stand-in for the Baidu Navi SDK's JarUtils (com.baidu.navisdk.util.jar, Navi SDK 1.x): the SDK's access to its
// own packaged resources. The stand-in has none of its own, so it uses the app's resources (those of the
// last activity that inflated through it; the system's before that).
package com.baidu.navisdk.util.jar;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates layouts and gives resources for the SDK's views.
 */
public class JarUtils {
	private static Resources resources = null;

	public static Resources getResources() {
		return (resources != null) ? resources : Resources.getSystem();
	}

	public static View inflate(Activity activity, int layoutId, ViewGroup root) {
		resources = activity.getResources();
		return LayoutInflater.from(activity).inflate(layoutId, root);
	}
}
