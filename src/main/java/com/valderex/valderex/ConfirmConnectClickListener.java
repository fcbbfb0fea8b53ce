/*
 * Holds the activity only to reach its powerSavingDialog and showPowerSavingHint. The dialog must
 * exist when the click arrives, because nothing here catches a failure.
 */
package com.valderex.valderex;

import android.view.View;

/**
 * Closes the power-saving dialog and shows the connect hint.
 */
class ConfirmConnectClickListener implements View.OnClickListener {
    final MainActivity activity;

    ConfirmConnectClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.powerSavingDialog.dismiss();
        activity.showPowerSavingHint(R.string.bt_spp_want_to_connect);
    }
}
