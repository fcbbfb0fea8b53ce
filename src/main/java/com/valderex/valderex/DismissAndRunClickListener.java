package com.valderex.valderex;

import android.view.View;

/**
 * Closes the car exception dialog, then exits the app. If dismissing throws, the exit
 * is skipped.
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
