package com.valderex.valderex;

import android.view.View;

/**
 * Closes the exit dialog, then exits the app (release and end of the process). Exceptions from
 * either call propagate.
 */
class DismissSecondaryAndHomeClickListener implements View.OnClickListener {
    final MainActivity activity;

    DismissSecondaryAndHomeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.exitDialog.dismiss();
        MainActivity.exitApplication(false);
    }
}
