/*
 * Dismisses the activity's modifyPswDialog and then calls MainActivity.exitApplication(false),
 * closing the dialog before the exit begins.
 */
package com.valderex.valderex;

import android.view.View;

class DismissAndDisableClickListener implements View.OnClickListener {
    final MainActivity activity;

    DismissAndDisableClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.modifyPswDialog.dismiss();
        MainActivity.exitApplication(false);
    }
}
