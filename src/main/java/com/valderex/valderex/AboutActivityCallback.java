/*
 * Relays the sliding layout's finish event to AboutActivity as a call to goBack(false), and keeps
 * no state of its own.
 */
package com.valderex.valderex;

import com.alnora.layout.OnSlidingFinishListener;

class AboutActivityCallback implements OnSlidingFinishListener {
    final AboutActivity activity;

    AboutActivityCallback(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlidingFinish() {
        activity.goBack(false);
    }
}
