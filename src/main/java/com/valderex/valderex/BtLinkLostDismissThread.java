/*
 * The caller returns at once; the wait and the post happen on this thread, through the activity
 * that the BtSetHandler holds.
 */
package com.valderex.valderex;

/**
 * Same as BtConnectFailedDismissThread: after 200 ms, posts message 4 to dismiss progress.
 */
class BtLinkLostDismissThread extends Thread {
	BtLinkLostDismissThread(BtSetHandler handler) {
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
