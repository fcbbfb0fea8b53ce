/*
 * Sleeps 600 ms and then clears the static MainActivity.lockedAlarm flag. If the sleep is
 * interrupted, the flag stays set.
 */
package com.valderex.valderex;

class ConnectFlagResetThread extends Thread {
    final ConnectToastClickListener owner;

    ConnectFlagResetThread(ConnectToastClickListener handler) {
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
