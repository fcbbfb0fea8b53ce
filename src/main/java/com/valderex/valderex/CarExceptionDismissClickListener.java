/*
 * Click handler for a button in the car exception dialog, held by MainActivity; it only closes
 * that dialog.
 */
package com.valderex.valderex;

import android.view.View;

/**
 * Only closes the car exception dialog. No other state changes.
 */
class CarExceptionDismissClickListener implements View.OnClickListener {
    final MainActivity activity;

    CarExceptionDismissClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.carExceptionDialog.dismiss();
    }
}
