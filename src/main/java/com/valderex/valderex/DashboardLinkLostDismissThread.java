/*
 * Same delay and message as DashboardConnectFailedDismissThread, so either path ends with message
 * 3 on the dashboard activity's handler, and the caller is never blocked.
 */
package com.valderex.valderex;

/**
 * Sends message 3 to the activity's handler 200 ms after start. If the sleep is interrupted or the
 * send fails, the message is dropped silently.
 */
class DashboardLinkLostDismissThread extends Thread {

    final DashboardHandler owner;

    DashboardLinkLostDismissThread(DashboardHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(200);

            this.owner.activity.handler.sendEmptyMessage(3);
        } catch (Exception ignore) {
        }
    }
}
