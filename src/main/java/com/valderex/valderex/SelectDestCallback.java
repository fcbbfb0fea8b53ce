/*
 * When the sliding layout reports the slide finished, leaves SelectDestActivity through
 * goBack(false).
 */
package com.valderex.valderex;

import com.alnora.layout.OnSlidingFinishListener;

class SelectDestCallback implements OnSlidingFinishListener{
	final SelectDestActivity activity;
	SelectDestCallback(SelectDestActivity _act){
		this.activity = _act;
	}
	
	@Override public void onSlidingFinish() {
		this.activity.goBack(false);
	}
}
