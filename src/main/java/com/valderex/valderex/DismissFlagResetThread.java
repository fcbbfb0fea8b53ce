/*
 * Sleeps 600 ms and then clears the static MainActivity.lockedAlarm flag. An interrupted sleep
 * leaves the flag set.
 */
package com.valderex.valderex;

class DismissFlagResetThread extends Thread {
    final DismissAndResetClickListener owner;

    DismissFlagResetThread(DismissAndResetClickListener handler) {
        this.owner = handler;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(600);
            MainActivity.lockedAlarm = false;
        } catch (Exception ignored) {
        }
    }
}
