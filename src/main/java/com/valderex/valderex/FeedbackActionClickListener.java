/*
 * Click listener that closes the feedback activity through its closeActivity, whatever view was
 * clicked.
 */
package com.valderex.valderex;

import android.view.View;

class FeedbackActionClickListener implements View.OnClickListener {

    final FeedbackActivity activity;

    FeedbackActionClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.closeActivity();
    }
}
