// Stand-in for the Baidu Navi SDK's BNavigatorTTSPlayer (com.baidu.navisdk.comapi.tts, Navi SDK 1.x): where the
// navigator finds the app's prompt speaker.
package com.baidu.navisdk.comapi.tts;

/**
 * Holds the app's prompt speaker for the navigator.
 */
public class BNavigatorTTSPlayer {
	private static IBNTTSPlayerListener listener = null;

	public static void setTTSPlayerListener(IBNTTSPlayerListener playerListener) {
		listener = playerListener;
	}
}
