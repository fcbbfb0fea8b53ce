/*
 * Click listener that starts CustomServiceActivity from the feedback activity's context with
 * request code 3, so its result returns to FeedbackActivity's onActivityResult under that code.
 */
package com.valderex.valderex;

import android.content.Intent;
import android.view.View;

import com.valderex.customservice.CustomServiceActivity;

class FeedbackCustomServiceClickListener implements View.OnClickListener {

    final FeedbackActivity activity;

    FeedbackCustomServiceClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity.context, CustomServiceActivity.class);
        this.activity.startActivityForResult(intent, 3);
    }
}
