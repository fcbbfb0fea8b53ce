/*
 * Posts from a background thread to the dashboard activity's handler, reached through the
 * DashboardHandler; DashboardLinkLostDismissThread sends the same message 3.
 */
package com.valderex.valderex;

/**
 * After 200 ms, posts message 3 to dismiss the connect dialog.
 */
class DashboardConnectFailedDismissThread extends Thread {
	DashboardConnectFailedDismissThread(DashboardHandler handler) {
	    super();
		this.handler = handler;
    }

	final DashboardHandler handler;

    @Override
    public void run() {
        try {
            Thread.sleep(200);
	        this.handler.activity.handler
			        .sendEmptyMessage(3);
        } catch (Exception e) {}
    }
}
