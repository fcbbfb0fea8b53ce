/*
 * Dismisses the modeChangeDialog and then sends one of two theApp commands, chosen by the flag
 * given at construction. When the flag is false, it sends sendEmptyCmdA, vibrates with 300 and
 * shows the inducing hint. When the flag is true, it sends sendEmptyCmdB and vibrates only.
 */
package com.valderex.valderex;

import android.view.View;

class DismissAndToggleClickListener implements View.OnClickListener {
    final MainActivity activity;
    private final boolean enabled;

    DismissAndToggleClickListener(MainActivity activity, boolean flag) {
        this.activity = activity;
        this.enabled = flag;
    }

    @Override
    public void onClick(View view) {
        this.activity.modeChangeDialog.dismiss();
        if (!this.enabled) {
            theApp.sendEmptyCmdA();
            theApp.vibrate(this.activity, 300);
            this.activity.showInducingHint(true);
        } else {
            theApp.sendEmptyCmdB();
            theApp.vibrate(this.activity, 300);
        }
    }
}
