/*
 * Waits 1.5 seconds, then posts message 5, which hides scanProgressLayout; message 8 starts it
 * after discovery is cancelled.
 */
package com.valderex.valderex;

import android.util.Log;

class BtGoneScanThread extends Thread {
	BtGoneScanThread(BtSetHandler handler) {
	    super();
		this.handler = handler;
    }

	final BtSetHandler handler;

    @Override
    public void run() {
        try {
            Thread.sleep(1500);
            this.handler.activity.handler.sendEmptyMessage(5);
            Log.d(this.handler.activity.tag, "MSG_GONE_SCAN");
        } catch (Exception e) {}
    }
}
