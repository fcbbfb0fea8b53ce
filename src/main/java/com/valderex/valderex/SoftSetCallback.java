/*
 * Finishing the slide gesture on the settings screen leaves it through leaveActivity(false).
 */
package com.valderex.valderex;

import com.alnora.layout.OnSlidingFinishListener;

class SoftSetCallback implements OnSlidingFinishListener{
	final SoftSetActivity activity;
	SoftSetCallback(SoftSetActivity _act){
		this.activity = _act;
	}
	
	@Override public void onSlidingFinish() {
		this.activity.leaveActivity(false);
	}
}
