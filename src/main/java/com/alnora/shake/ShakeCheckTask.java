/*
 * Runnable that ShakeDetector posts after each shake; when it runs it passes the detector's
 * current shake count to notifyListener, which reports and resets the burst.
 */
package com.alnora.shake;

class ShakeCheckTask implements Runnable {
	final ShakeDetector detector;
	
	ShakeCheckTask(ShakeDetector detector) {
		this.detector = detector;
	}

	@Override
	public void run() { 
		try {
			detector.notifyListener(detector.shakeCount);
		} catch(Exception e) { } 
	} 	
}
