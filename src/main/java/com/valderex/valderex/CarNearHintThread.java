/*
 * Runs the wait off the caller's thread, reaching the activity's uiHandler through the
 * MainActivityMessageHandler it was built with.
 */
package com.valderex.valderex;

/**
 * Waits 600 ms, then posts message 39 to the UI handler. Errors are dropped.
 */
class CarNearHintThread extends Thread {
    final MainActivityMessageHandler owner;

    CarNearHintThread(MainActivityMessageHandler handler) {
        this.owner = handler;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(600);
            owner.activity.uiHandler.sendEmptyMessage(39);
        } catch (Exception e) {
        }
    }
}
