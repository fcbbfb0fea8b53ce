/*
 * Delays a post to MainActivity's uiHandler on its own thread, so the caller returns at once.
 */
package com.valderex.valderex;

/**
 * Sends UI handler message 1 after a 100 ms delay; exceptions are ignored.
 */
class WakeScreenThread extends Thread {
    final MainActivity activity;

    WakeScreenThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // An interrupt during the wait means message 1 is never sent.
            Thread.sleep(100);
            activity.uiHandler.sendEmptyMessage(1);
        } catch (Exception ignored) {
        }
    }
}
