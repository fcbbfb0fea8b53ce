/*
 * Dismisses the given dialog and records the dashboard as shown through
 * theApp.setDashboardShown(true). Only after that does it start the activity's power-saving
 * animation.
 */
package com.valderex.valderex;

import android.app.Dialog;
import android.view.View;

class DismissAndConnectClickListener implements View.OnClickListener {
    final MainActivity activity;
    private final Dialog dialog;

    DismissAndConnectClickListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        theApp.setDashboardShown(true);
        activity.playPowerSavingAnim();
    }
}
