/*
 * Does the wait on its own thread and posts to the activity held by the
 * MainActivityMessageHandler, so the handler that starts it is not held up.
 */
package com.valderex.valderex;

/**
 * Waits 200 ms, then posts message 8 to the UI handler. Errors are dropped.
 */
class LinkLostBtEnableThread extends Thread {
    final MainActivityMessageHandler owner;

    LinkLostBtEnableThread(MainActivityMessageHandler handler) {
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
