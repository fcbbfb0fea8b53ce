/*
 * Implements press-and-hold audio recording for the chat screen: a touch down starts a recording
 * and a touch up stops it and decides whether to send it. The two events share state through the
 * activity's buttons. recordAudioButton's tag holds the recording path and exitRecordButton's tag
 * holds the start time. A short press is deleted, and a longer one is sent only when the
 * connection and contact checks pass.
 */
package com.valderex.customservice;

import android.view.MotionEvent;
import android.view.View;

import com.valderex.valderex.R;

import java.io.File;

class AudioRecordTouchListener implements View.OnTouchListener {
	final ChatActivity activity;

	AudioRecordTouchListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int act = event.getAction();
		if (act == MotionEvent.ACTION_DOWN) {
			activity.mediaHelper.stopRecording();
			String path = activity.mediaHelper.startRecording();
			activity.recordAudioButton.setTag(path);
			activity.exitRecordButton
					.setTag(System.currentTimeMillis());
			activity.recordAudioButton
					.setText(R.string.feedback_chat_hold_finish_audio);
		} else if (act == MotionEvent.ACTION_UP) {
			// A null path tag means no down event started a recording, so only the start tag and
			// the button label are reset.
			if (activity.recordAudioButton.getTag() != null) {
				long recordStartTime = Long
						.valueOf(activity.exitRecordButton
								.getTag().toString());
				String path = activity.recordAudioButton
						.getTag().toString();
				File file = new File(path);
				// The tag is cleared before anything else, so a repeated up event finds null and
				// cannot send the same file twice.
				activity.recordAudioButton.setTag(null);
				activity.mediaHelper.stopRecording();
				long recordFinishedTime = System
						.currentTimeMillis();
				if (file.exists()) {
					// Presses of 1200 ms or less are discarded and their file deleted.
					if (recordFinishedTime - recordStartTime <= 1200) {
						file.delete();
					} else {
						boolean connected = activity.isConnected(true);
						if (connected) {
							boolean available = activity
									.isContactAvailable(true);
							if (available) {
								activity.sendMessageItem(path, "audio");
							}
						}
					}
				}
			}
			
			activity.exitRecordButton.setTag(null);
			activity.recordAudioButton
					.setText(R.string.feedback_chat_hold_record_audio);
			
		}
		// Returning false leaves the event unconsumed.
		return false;
	}
}
