/*
 * Leaves voice mode by showing the text field and audio toggle again and hiding the record button,
 * the exit button and the extras panel.
 */
package com.valderex.customservice;

import android.view.View;

class ShowTextInputClickListener implements View.OnClickListener {
	final ChatActivity activity;

	ShowTextInputClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.messageInput.setVisibility(View.VISIBLE);
		activity.recordAudioButton.setVisibility(View.GONE);
		activity.exitRecordButton.setVisibility(View.GONE);
		activity.addAudioButton.setVisibility(View.VISIBLE);
		activity.addMeroLayout.setVisibility(View.GONE);
	}
}
