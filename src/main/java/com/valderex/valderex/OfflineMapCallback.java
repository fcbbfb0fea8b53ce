/*
 * Relays the sliding layout's finish event to OfflineMapActivity as a call to goBack(false).
 */
package com.valderex.valderex;

import com.alnora.layout.OnSlidingFinishListener;

class OfflineMapCallback implements OnSlidingFinishListener {
    final OfflineMapActivity activity;

    OfflineMapCallback(OfflineMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlidingFinish() {
        activity.goBack(false);
    }
}
