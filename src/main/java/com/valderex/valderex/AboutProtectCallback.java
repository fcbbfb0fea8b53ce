/*
 * Relays the sliding layout's finish event to AboutProtectActivity as a call to goBack(false), and
 * keeps no state of its own.
 */
package com.valderex.valderex;

import com.alnora.layout.OnSlidingFinishListener;

class AboutProtectCallback implements OnSlidingFinishListener {
    final AboutProtectActivity activity;

    AboutProtectCallback(AboutProtectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlidingFinish() {
        activity.goBack(false);
    }
}
