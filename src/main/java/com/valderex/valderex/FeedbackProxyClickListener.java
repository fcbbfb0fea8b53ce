/*
 * Forwards any click to the feedback activity's feedbackButton via performClick, so that button's
 * own listener runs as if tapped.
 */
package com.valderex.valderex;

import android.view.View;

class FeedbackProxyClickListener implements View.OnClickListener {

    final FeedbackActivity activity;

    FeedbackProxyClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.feedbackButton.performClick();
    }
}
