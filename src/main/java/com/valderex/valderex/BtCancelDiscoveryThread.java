package com.valderex.valderex;

import android.util.Log;

/**
 * After three minutes (180000 ms), if discovery is still running, posts message 2, which calls
 * setDiscoveryStopped(true).
 */
class BtCancelDiscoveryThread extends Thread {
	BtCancelDiscoveryThread(BtSetActivity activity) {
	    super();
		this.activity = activity;
    }

	final BtSetActivity activity;

    @Override
    public void run() {
        try {
            Thread.sleep(180000);
            if (this.activity.bluetoothAdapter.isDiscovering()) {
                Log.d(this.activity.tag, "MSG_CANCEL_DIS");
	            this.activity.handler.sendEmptyMessage(2);
            }
        } catch (Exception e) {}
    }
}
