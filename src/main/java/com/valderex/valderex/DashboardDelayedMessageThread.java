/*
 * Background thread that waits 100 ms and then posts empty message 1 to the dashboard activity's
 * handler; if anything throws, including an interrupt during the sleep, the post is skipped
 * silently.
 */
package com.valderex.valderex;

class DashboardDelayedMessageThread extends Thread {

    final DashboardActivity activity;

    DashboardDelayedMessageThread(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(100);

            activity.handler.sendEmptyMessage(1);
        } catch (Exception ignore) {
        }
    }
}
