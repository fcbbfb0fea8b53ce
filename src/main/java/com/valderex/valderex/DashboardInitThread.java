/*
 * Waits 100 ms off the calling thread, logs a tag, and then posts empty message 4 to the
 * activity's uiHandler, so the handler acts after that delay.
 */
package com.valderex.valderex;

import android.util.Log;

class DashboardInitThread extends Thread {
    final MainActivity activity;

    DashboardInitThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(100);
            Log.d(activity.logTag, "MSG_INIT_DASHBOARD");
            activity.uiHandler.sendEmptyMessage(4);
        } catch (Exception ignored) {
        }
    }
}
