/*
 * Runnable that passes the tracker's press count to dispatchPresses and then zeroes the count and
 * the last press time, so the next press starts a new burst.
 */
package com.alnora.headsetkey;

class ResetTask implements Runnable {

	final MediaClickTracker tracker; 
	
	ResetTask(MediaClickTracker tracker) {
		this.tracker = tracker; 
	}
	
	@Override
	public void run() {
		
		try {
			tracker.dispatchPresses(tracker.pressCount);	 
			 
			tracker.pressCount 	= 0;
			tracker.lastPressTime = 0;	
		} catch(Exception e) { } 
	}
}
