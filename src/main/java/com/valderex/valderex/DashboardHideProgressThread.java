/*
 * Does the wait on its own thread, then posts to the dashboard activity that the DashboardHandler
 * holds; any exception skips the post.
 */
package com.valderex.valderex;

/**
 * After 200 ms, posts message 2 so the handler calls showConnectProgress(false).
 */
class DashboardHideProgressThread extends Thread {
	DashboardHideProgressThread(DashboardHandler handler) {
	    super();
		this.handler = handler;
    }

	final DashboardHandler handler;

    @Override
    public void run() {
        try {
            Thread.sleep(200);
	        this.handler.activity.handler
			        .sendEmptyMessage(2);
        } catch (Exception e) {
        }
    }
}
