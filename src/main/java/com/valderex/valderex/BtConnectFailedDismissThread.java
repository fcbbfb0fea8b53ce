/*
 * Waits on a separate thread, then posts to the activity reached through its BtSetHandler; an
 * interrupt or any exception skips the post.
 */
package com.valderex.valderex;

/**
 * After 200 ms, posts message 4 so the handler dismisses the progress.
 */
class BtConnectFailedDismissThread extends Thread {
	BtConnectFailedDismissThread(BtSetHandler handler) {
	    super();
		this.handler = handler;
    }

	final BtSetHandler handler;

    @Override
    public void run() {
        try {
            Thread.sleep(200);
            this.handler.activity.handler.sendEmptyMessage(4);
        } catch (Exception e) {}
    }
}
