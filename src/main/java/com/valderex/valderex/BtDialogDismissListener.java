/*
 * Click listener that dismisses the activity's exitDialog and then calls
 * MainActivity.exitApplication(false).
 */
package com.valderex.valderex;

import android.view.View;

class BtDialogDismissListener implements View.OnClickListener {
	BtDialogDismissListener(BtSetActivity activity) {
	    this.activity = activity;
    }

	final BtSetActivity activity;

    @Override
    public void onClick(View view) {
	    this.activity.exitDialog.dismiss();
        MainActivity.exitApplication(false);
    }
}
