/*
 * Runs the wait on its own thread, then posts to the handler of the activity held by the given
 * BtSetHandler, with failures dropped.
 */
package com.valderex.valderex;

/**
 * After 200 ms, posts message 3 so the handler calls showProgress(false).
 */
class BtHideProgressThread extends Thread {
	BtHideProgressThread(BtSetHandler handler) {
	    super();
		this.handler = handler;
    }

	final BtSetHandler handler;

    @Override
    public void run() {
        try {
            Thread.sleep(200);
            this.handler.activity.handler.sendEmptyMessage(3);
        } catch (Exception e) {}
    }
}
