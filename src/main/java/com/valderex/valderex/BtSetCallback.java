/*
 * Slide listener that closes BtSetActivity by calling exitActivity(false) when onSlidingFinish
 * fires.
 */
package com.valderex.valderex;

import com.alnora.layout.OnSlidingFinishListener;

class BtSetCallback implements OnSlidingFinishListener {
	BtSetCallback(BtSetActivity activity) {
	    this.activity = activity;
    }

	final BtSetActivity activity;

    @Override
    public void onSlidingFinish() {
	    this.activity.exitActivity(false);
    }
}
