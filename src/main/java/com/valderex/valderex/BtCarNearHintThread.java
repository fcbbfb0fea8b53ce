/*
 * Posts a delayed message on its own thread, so the caller is not blocked; it reaches the activity
 * through the BtSetHandler it holds.
 */
package com.valderex.valderex;

/**
 * After 600 ms, posts message 12 to show the car-near hint dialog.
 */
class BtCarNearHintThread extends Thread {
	BtCarNearHintThread(BtSetHandler handler) {
	    super();
		this.handler = handler;
    }

	final BtSetHandler handler;

    @Override
    public void run() {
        try {
            Thread.sleep(600);
            this.handler.activity.handler.sendEmptyMessage(12);
        } catch (Exception e) {}
    }
}
