/*
 * Dismisses its dialog and then starts a DismissFlagResetThread, which clears
 * MainActivity.lockedAlarm about 600 ms later.
 */
package com.valderex.valderex;

import android.app.Dialog;
import android.view.View;

class DismissAndResetClickListener implements View.OnClickListener {
    final MainActivity activity;
    private final Dialog dialog;

    DismissAndResetClickListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();

        // If the thread cannot start, the error is swallowed and lockedAlarm is left unchanged.
        try {
            new DismissFlagResetThread(this).start();
        } catch (Exception ignored) {
        }
    }
}
