/*
 * Handles a long click by returning false, which leaves the event to the view's normal handling.
 */
package com.valderex.customservice;

import android.view.View;

class NoOpLongClickListener implements View.OnLongClickListener {
	final ChatActivity activity;

	NoOpLongClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}
}
