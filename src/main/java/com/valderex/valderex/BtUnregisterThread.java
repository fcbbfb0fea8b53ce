/*
 * Started when discovery finishes. After 500 ms it posts message 8, which stops discovery and
 * unregisters the receiver, and then message 6, which schedules the strongest-device connect.
 */
package com.valderex.valderex;

import android.util.Log;

class BtUnregisterThread extends Thread {

	BtUnregisterThread(BtDiscoveryReceiver receiver) {
	    super();
		this.receiver = receiver;
    }

	final BtDiscoveryReceiver receiver;

    @Override
    public void run() {
        try {
            Thread.sleep(500);
            this.receiver.activity.handler.sendEmptyMessage(8);
            Log.d(this.receiver.activity.tag, "MSG_UNREGISTER");
            this.receiver.activity.handler.sendEmptyMessage(6);
            Log.d(this.receiver.activity.tag, "MSG_CONNECT_RSSI");
        } catch (Exception ee) {
        }
    }
}
