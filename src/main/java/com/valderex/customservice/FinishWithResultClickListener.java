/*
 * Links a view's click to finishWithResult on the CustomServiceActivity it was built with.
 */
package com.valderex.customservice;

import android.view.View;

/**
 * Closes the customer service screen through finishWithResult.
 */
class FinishWithResultClickListener implements View.OnClickListener {
	final CustomServiceActivity activity;
	
	FinishWithResultClickListener(CustomServiceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// The clicked view is ignored, so every view with this listener closes the screen the same
		// way.
		activity.finishWithResult();
    }
}
