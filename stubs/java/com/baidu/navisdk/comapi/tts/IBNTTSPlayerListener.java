// Stand-in for the Baidu Navi SDK's IBNTTSPlayerListener (com.baidu.navisdk.comapi.tts, Navi SDK 1.x): the
// app's side of spoken guidance prompts.
package com.baidu.navisdk.comapi.tts;

/**
 * Speaks guidance prompts for the navigator and tells it about phone calls.
 */
public interface IBNTTSPlayerListener {
	int playTTSText(String text, int priority);

	int getTTSState();

	void phoneCalling();

	void phoneHangUp();
}
