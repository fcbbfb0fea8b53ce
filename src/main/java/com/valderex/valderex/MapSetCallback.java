/*
 * Relays the sliding layout's finish event to MapSetActivity as a call to goBack(false).
 */
package com.valderex.valderex;

import com.alnora.layout.OnSlidingFinishListener;

class MapSetCallback implements OnSlidingFinishListener {
    final MapSetActivity activity;

    MapSetCallback(MapSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlidingFinish() {
        activity.goBack(false);
    }
}
