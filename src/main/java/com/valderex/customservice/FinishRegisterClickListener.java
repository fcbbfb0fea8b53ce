/*
 * Click handler that finishes the RegisterActivity passed to its constructor, closing the
 * registration page with no other step.
 */
package com.valderex.customservice;

import android.view.View;

class FinishRegisterClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    FinishRegisterClickListener(RegisterActivity activity)
    {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
