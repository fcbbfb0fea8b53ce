/*
 * Click handler for AboutActivity that opens FeedbackActivity with an explicit Intent, leaving
 * AboutActivity beneath it on the back stack.
 */
package com.valderex.valderex;

import android.content.Intent;
import android.view.View;

class FeedbackClickListener implements View.OnClickListener {
	final AboutActivity activity;

	FeedbackClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, FeedbackActivity.class);
		activity.startActivity(intent);
	}
}
