package com.valderex.valderex;

/**
 * Waits 200 ms, then posts message 8 to the UI handler. Errors are dropped.
 */
class DelayedMessage8RetryThread extends Thread {
    final MainActivity activity;

    DelayedMessage8RetryThread(MainActivity activity) {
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
