/*
 * Click handler that finishes the ShowPushMessageActivity passed to its constructor, closing that
 * page with no other step.
 */
package com.valderex.customservice;

import android.view.View;

class FinishPushMessageClickListener implements View.OnClickListener {
    final ShowPushMessageActivity activity;

    FinishPushMessageClickListener(ShowPushMessageActivity activity)
    {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
