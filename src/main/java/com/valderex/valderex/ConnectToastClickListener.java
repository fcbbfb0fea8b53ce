/*
 * Dismisses the power-saving dialog, shows a long toast with the
 * bt_spp_car_near_if_want_to_connect text, and then starts a ConnectFlagResetThread. That thread
 * clears MainActivity.lockedAlarm about 600 ms later.
 */
package com.valderex.valderex;

import android.view.View;
import android.widget.Toast;

class ConnectToastClickListener implements View.OnClickListener {
    final MainActivity activity;

    ConnectToastClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.powerSavingDialog.dismiss();
        Toast.makeText(activity.getApplicationContext(), R.string.bt_spp_car_near_if_want_to_connect, Toast.LENGTH_LONG).show();

        // If the thread cannot be started, the error is swallowed and lockedAlarm keeps its
        // current value.
        try {
            new ConnectFlagResetThread(this).start();
        } catch (Exception ignored) {
        }
    }
}
