/*
 * Waits 200 ms, then posts message 3 to the activity's handler, reached through the given
 * handler's activity field; it is started right after message 2 fills the destination field.
 */
package com.valderex.valderex;

class EnterDestTextDelayThread extends Thread {

    final EnterDestMessageHandler handler;

    EnterDestTextDelayThread(EnterDestMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(200);
            this.handler.activity.handler.sendEmptyMessage(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
