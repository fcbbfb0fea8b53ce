// Stand-in for org.jivesoftware.smack.SmackAndroid of aSmack (Smack's Android build, which no registry
// serves). Only init(Context) is called. Smack 4.0.7 from Maven Central initialises itself when its
// classes load, and the app names its host explicitly, so no DNS resolver has to be set up here.
package org.jivesoftware.smack;

import android.content.Context;

/**
 * Prepares Smack for use in an Android app: loads Smack's configuration (its startup classes) once.
 */
public class SmackAndroid {
	private static SmackAndroid sSmackAndroid = null;

	private SmackAndroid() {
		SmackConfiguration.getVersion();
	}

	/**
	 * Initialises Smack for the given context and returns the one instance.
	 */
	public static synchronized SmackAndroid init(Context context) {
		if (sSmackAndroid == null) {
			sSmackAndroid = new SmackAndroid();
		}
		return sSmackAndroid;
	}
}
