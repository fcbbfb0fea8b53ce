/*
 * When the sliding layout reports that a slide has finished, closes the owning BaiduMapActivity
 * through exitActivity(false).
 */
package com.valderex.valderex;

import com.alnora.layout.OnSlidingFinishListener;

class BaiduMapCallback implements OnSlidingFinishListener {
    private final BaiduMapActivity activity;

    BaiduMapCallback(BaiduMapActivity in) {
        this.activity = in;
    }
    @Override
    public void onSlidingFinish() {
        this.activity.exitActivity(false);
    }
}
