package com.valderex.valderex;

/**
 * Same as DelayedMessage8Thread: waits 200 ms, then posts message 8. Errors are dropped.
 */
class DelayedMessage8ReplayThread extends Thread {
    final MainActivityMessageHandler owner;

    DelayedMessage8ReplayThread(MainActivityMessageHandler handler) {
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
