/*
 * Posts messages 18, 19 and 20 to the activity's uiHandler, in that order and 100 ms apart, so
 * they arrive about 100, 200 and 300 ms after start. An interrupt skips the remaining messages.
 */
package com.valderex.valderex;

class MessageSequenceThread extends Thread {
    final MainActivityMessageHandler owner;

    MessageSequenceThread(MainActivityMessageHandler handler) {
        this.owner = handler;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(100);
            owner.activity.uiHandler.sendEmptyMessage(18);
            Thread.sleep(100);
            owner.activity.uiHandler.sendEmptyMessage(19);
            Thread.sleep(100);
            owner.activity.uiHandler.sendEmptyMessage(20);
        } catch (Exception e) {
        }
    }
}
