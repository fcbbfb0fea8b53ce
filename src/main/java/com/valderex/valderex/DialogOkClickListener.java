/*
 * Handles the OK button of a dialog passed in at construction. It dismisses that dialog, then
 * shows the bt_spp_car_near_if_want_to_connect string as a long toast using the application
 * context.
 */
package com.valderex.valderex;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

class DialogOkClickListener implements View.OnClickListener {
    private final BtSetActivity activity;
    private final Dialog dialog;

    DialogOkClickListener(BtSetActivity activity, Dialog dlg) {
        this.activity = activity;
        this.dialog = dlg;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        Toast.makeText(this.activity.getApplicationContext(), R.string.bt_spp_car_near_if_want_to_connect, Toast.LENGTH_LONG).show();
        return;
    }
}
