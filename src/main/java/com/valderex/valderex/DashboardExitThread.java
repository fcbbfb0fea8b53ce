/*
 * Makes one delayed post to the dashboard activity's handler, off the caller's thread; its 250 ms
 * wait is longer than the 200 ms the other Dashboard threads use.
 */
package com.valderex.valderex;

/**
 * Sends message 5 to the activity's handler 250 ms after start. If the sleep is interrupted or the
 * send fails, the message is dropped silently.
 */
class DashboardExitThread extends Thread {

    final DashboardHandler owner;

    DashboardExitThread(DashboardHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(250);

            this.owner.activity.handler.sendEmptyMessage(5);
        } catch (Exception ignore) {
        }
    }
}
