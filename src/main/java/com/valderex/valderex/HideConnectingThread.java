/*
 * Waits off the caller's thread, then posts through the activity held by the
 * MainActivityMessageHandler; an interrupt or any failure skips the post.
 */
package com.valderex.valderex;

/**
 * Waits 200 ms, then posts message 7 to the UI handler. Errors are dropped.
 */
class HideConnectingThread extends Thread {
    final MainActivityMessageHandler owner;

    HideConnectingThread(MainActivityMessageHandler handler) {
        this.owner = handler;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(200);
            owner.activity.uiHandler.sendEmptyMessage(7);
        } catch (Exception e) {
        }
    }
}
