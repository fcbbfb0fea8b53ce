// Stand-in for the Baidu Navi SDK's BNTTSPlayer (com.baidu.navisdk.comapi.tts, Navi SDK 1.x): the SDK's
// text-to-speech engine. The stand-in has no voice: it logs each prompt and never calls back into the
// listener registered with BNavigatorTTSPlayer (that listener delegates here).
package com.baidu.navisdk.comapi.tts;

import android.util.Log;

/**
 * Speaks guidance prompts.
 */
public class BNTTSPlayer {

	public static void initPlayer() {
	}

	/**
	 * Speaks the text (logged); 0 means accepted.
	 */
	public static int playTTSText(String text, int priority) {
		Log.i("BNTTSPlayer", text);
		return 0;
	}

	/**
	 * 0: idle, nothing being spoken.
	 */
	public static int getTTSState() {
		return 0;
	}
}
