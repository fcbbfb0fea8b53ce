/*
 * Dismisses its dialog and then asks the activity to show its Bluetooth-connect-failed view with
 * the will_to_recovery_factory_set text.
 */
package com.valderex.valderex;

import android.app.Dialog;
import android.view.View;

class DismissAndRecoveryClickListener implements View.OnClickListener {
    final MainActivity activity;
    private final Dialog dialog;

    DismissAndRecoveryClickListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.showBtConnectFailed(R.string.will_to_recovery_factory_set);
    }
}
