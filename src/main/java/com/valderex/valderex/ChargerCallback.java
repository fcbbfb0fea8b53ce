/*
 * Slide listener that calls ChargerActivity.goBack(false) when onSlidingFinish fires.
 */
package com.valderex.valderex;

import com.alnora.layout.OnSlidingFinishListener;

class ChargerCallback implements OnSlidingFinishListener {
	ChargerCallback(ChargerActivity activity) {
	    this.activity = activity;
    }

	final ChargerActivity activity;

    @Override
    public void onSlidingFinish() {
	    this.activity.goBack(false);
    }
}
