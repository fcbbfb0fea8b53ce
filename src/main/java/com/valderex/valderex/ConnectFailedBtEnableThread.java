/*
 * The delay runs on its own thread so the handler that starts it returns at once; the post reaches
 * the activity through the MainActivityMessageHandler.
 */
package com.valderex.valderex;

/**
 * Same as LinkLostBtEnableThread: waits 200 ms, then posts message 8. Errors are dropped.
 */
class ConnectFailedBtEnableThread extends Thread {
    final MainActivityMessageHandler owner;

    ConnectFailedBtEnableThread(MainActivityMessageHandler handler) {
        this.owner = handler;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(200);
            owner.activity.uiHandler.sendEmptyMessage(8);
        } catch (Exception e) {
        }
    }
}
