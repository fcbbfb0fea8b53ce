/*
 * Flips the extras panel between shown and hidden. When the exit button is visible, it is clicked
 * first so its own handler runs. The show value is read before that click, so the decision follows
 * the panel's state as the user saw it.
 */
package com.valderex.customservice;

import android.view.View;

class ToggleExtraClickListener implements View.OnClickListener {
	final ChatActivity activity;

	ToggleExtraClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		boolean show = activity.addMeroLayout.getVisibility() == View.VISIBLE ? false
				: true;
		if (activity.exitRecordButton.getVisibility() == View.VISIBLE) {
			activity.exitRecordButton.performClick();
		}
		activity.addMeroLayout
				.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
