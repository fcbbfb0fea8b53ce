/*
 * Switches the input bar to voice mode. The text field, audio toggle and extras panel are hidden,
 * the hold-to-record and exit buttons are shown, and the record button's label is reset to its
 * idle prompt.
 */
package com.valderex.customservice;

import android.view.View;

import com.valderex.valderex.R;

class ShowAudioInputClickListener implements View.OnClickListener {
	final ChatActivity activity;

	ShowAudioInputClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.messageInput.setVisibility(View.GONE);
		activity.recordAudioButton.setVisibility(View.VISIBLE);
		activity.exitRecordButton.setVisibility(View.VISIBLE);
		activity.addAudioButton.setVisibility(View.GONE);
		activity.addMeroLayout.setVisibility(View.GONE);
		activity.recordAudioButton
				.setText(R.string.feedback_chat_hold_record_audio);
	}
}
