/*
 * Holds a MainActivity and posts to its uiHandler directly, sending message 8 as
 * LinkLostBtEnableThread and ConnectFailedBtEnableThread also do.
 */
package com.valderex.valderex;

/**
 * Waits 200 ms, then posts message 8 to the UI handler. Errors are dropped.
 */
class DashboardLostBtEnableThread extends Thread {
    final MainActivity activity;

    DashboardLostBtEnableThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(200);
            activity.uiHandler.sendEmptyMessage(8);
        } catch (Exception ignored) {
        }
    }
}
