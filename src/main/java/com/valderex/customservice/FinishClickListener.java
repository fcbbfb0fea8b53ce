package com.valderex.customservice;

import android.view.View;

/**
 * Closes the chat activity on click.
 */
class FinishClickListener implements View.OnClickListener {
	final ChatActivity activity;

	FinishClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
