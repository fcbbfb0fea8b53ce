// Stand-in for the Baidu VoiceRecognition SDK's BaiduASRDigitalDialog (com.baidu.voicerecognition.android.ui,
// SDK 1.x): the dialog that records speech and has Baidu's server recognise it. The microphone and the
// server are outside this machine: whoever speaks (a test, or the start) hands the heard text to
// recognize(), and the dialog closes and passes it to the listener on the main thread, as the SDK does.
package com.baidu.voicerecognition.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * A "speak now" dialog that hands what was heard to its recognition listener.
 */
public class BaiduASRDigitalDialog extends Dialog {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private DialogRecognitionListener listener = null;

	public BaiduASRDigitalDialog(Context context, Bundle params) {
		// params is ignored here, while the SDK's dialog takes its settings, such as the API key,
		// from this Bundle.
		super(context);
	}

	public void setDialogRecognitionListener(DialogRecognitionListener listener) {
		this.listener = listener;
	}

	/**
	 * Speech heard while the dialog shows: the dialog closes and the listener receives the text as the
	 * first (and only) candidate of "results_recognition", on the main thread.
	 */
	public void recognize(final String heard) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				ArrayList<String> candidates = new ArrayList<String>();
				candidates.add(heard);
				Bundle results = new Bundle();
				results.putStringArrayList("results_recognition", candidates);
				dismiss();
				if (listener != null) {
					listener.onResults(results);
				}
			}
		});
	}
}
