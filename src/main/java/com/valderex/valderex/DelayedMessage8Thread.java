package com.valderex.valderex;

/**
 * Waits 200 ms, then posts message 8 to the UI handler. Errors are dropped.
 */
class DelayedMessage8Thread extends Thread {
    final MainActivityMessageHandler owner;

    DelayedMessage8Thread(MainActivityMessageHandler handler) {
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
