/*
 * Thread that sleeps 200 ms and then posts message 1 to the destination activity's handler, which
 * turns it into startVoiceInput; failures are only printed.
 */
package com.valderex.valderex;

class EnterDestDelayedMessageThread extends Thread {

    final EnterDestActivity activity;

    EnterDestDelayedMessageThread(EnterDestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(200);
            this.activity.handler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
