/*
 * Waits on its own thread, then posts directly to the BtSetActivity it holds, so the caller is not
 * blocked; failures are dropped.
 */
package com.valderex.valderex;

/**
 * After 200 ms, posts message 1, which calls setDiscoveryStopped(false).
 */
class BtStartDiscoveryThread extends Thread {
	BtStartDiscoveryThread(BtSetActivity activity) {
	    super();
		this.activity = activity;
    }

	final BtSetActivity activity;

    @Override
    public void run() {
        try {
            Thread.sleep(200);
            this.activity.handler.sendEmptyMessage(1);
        } catch (Exception e) {}
    }
}
