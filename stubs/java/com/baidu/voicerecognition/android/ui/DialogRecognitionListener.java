// Stand-in for the Baidu VoiceRecognition SDK's DialogRecognitionListener
// (com.baidu.voicerecognition.android.ui, SDK 1.x): receives what the recognition dialog heard.
package com.baidu.voicerecognition.android.ui;

import android.os.Bundle;

/**
 * Receives the recognition results: an ArrayList of String candidates under "results_recognition".
 */
public interface DialogRecognitionListener {
	void onResults(Bundle results);
}
