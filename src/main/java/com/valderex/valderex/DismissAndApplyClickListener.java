/*
 * Dismisses the activity's modeChangeDialog and then calls showInducingHint(true). The dialog must
 * already exist when the click arrives.
 */
package com.valderex.valderex;

import android.view.View;

class DismissAndApplyClickListener implements View.OnClickListener {
    final MainActivity activity;

    DismissAndApplyClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.modeChangeDialog.dismiss();
        this.activity.showInducingHint(true);
    }
}
