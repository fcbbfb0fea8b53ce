package com.valderex.valderex;

import android.view.View;

/**
 * Closes the car exception dialog, then restores the main screen. If dismissing throws, the
 * restore is skipped.
 */
class DismissAndRunClickListener implements View.OnClickListener {
    final MainActivity activity;

    DismissAndRunClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            this.activity.carExceptionDialog.dismiss();
            MainActivity.exitApplication(false);
        } catch (Exception ignored) {
        }
    }
}
