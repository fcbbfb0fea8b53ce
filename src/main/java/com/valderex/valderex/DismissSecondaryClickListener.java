/*
 * Only dismisses the activity's exitDialog and leaves the app running, unlike
 * DismissSecondaryAndHomeClickListener, which also exits.
 */
package com.valderex.valderex;

import android.view.View;

class DismissSecondaryClickListener implements View.OnClickListener {
    final MainActivity activity;

    DismissSecondaryClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.exitDialog.dismiss();
    }
}
