/*
 * Shows the server offline message as a long toast. It is packaged as a Runnable so callers can
 * post it to a thread that has a looper.
 */
package com.valderex.customservice;

import android.widget.Toast;

import com.valderex.valderex.R;

class OfflineToastRunnable implements Runnable {
	final ChatActivity activity;

	OfflineToastRunnable(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String string = activity.context
				.getString(R.string.feedback_log_disonline_server);
		Toast.makeText(activity.context, string, Toast.LENGTH_LONG)
				.show();
	}
}
