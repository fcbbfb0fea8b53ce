/*
 * Waits one second on its own thread, then posts message 7 to the activity's handler, which calls
 * connectStrongestDevice; message 6 starts it.
 */
package com.valderex.valderex;

import android.util.Log;

class BtConnectMaxThread extends Thread {
	BtConnectMaxThread(BtSetHandler handler) {
	    super();
		this.handler = handler;
    }

	final BtSetHandler handler;

    @Override
    public void run() {
        try {
            Thread.sleep(1000);
            this.handler.activity.handler.sendEmptyMessage(7);
            Log.d(this.handler.activity.tag, "MSG_CONNECT_MAX");
        } catch (Exception e) {}
    }
}
