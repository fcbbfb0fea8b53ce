package com.valderex.valderex;

/**
 * Waits one second, then posts message 10 to the UI handler. Errors are dropped.
 */
class Delayed10MessageThread extends Thread {
    final MainActivity activity;

    Delayed10MessageThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1000);
            activity.uiHandler.sendEmptyMessage(10);
        } catch (Exception ignored) {
        }
    }
}
