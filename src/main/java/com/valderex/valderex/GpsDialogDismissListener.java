/*
 * When its button is clicked, closes the GPS dialog held by the map activity; nothing else
 * changes.
 */
package com.valderex.valderex;

import android.view.View;

class GpsDialogDismissListener implements View.OnClickListener {
    private final BaiduMapActivity activity;

    GpsDialogDismissListener(BaiduMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.gpsDialog.dismiss();
    }
}
