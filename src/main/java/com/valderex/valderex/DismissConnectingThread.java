/*
 * Holds MainActivity directly and delays the post off the caller's thread; its one-second wait is
 * five times HideConnectingThread's 200 ms.
 */
package com.valderex.valderex;

/**
 * Waits one second, then posts message 10 to the UI handler. Errors are dropped.
 */
class DismissConnectingThread extends Thread {
    final MainActivity activity;

    DismissConnectingThread(MainActivity activity) {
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
