/*
 * Sliding-finish listener that closes the destination-entry activity through its closeActivity
 * once the sliding layout reports the gesture finished.
 */
package com.valderex.valderex;

import com.alnora.layout.OnSlidingFinishListener;

class EnterDestCallback implements OnSlidingFinishListener {

    final EnterDestActivity activity;

    EnterDestCallback(EnterDestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlidingFinish() {
        this.activity.closeActivity();
    }
}
