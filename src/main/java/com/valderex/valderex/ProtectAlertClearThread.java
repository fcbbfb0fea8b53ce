/*
 * Sets the static MainActivity flag alertClearOnProtect half a second later on its own thread;
 * nothing here resets it, so it stays true until other code clears it.
 */
package com.valderex.valderex;

/**
 * Sets alertClearOnProtect after a short delay, so a confirmed protect clears the alert state.
 */
class ProtectAlertClearThread extends Thread {
    final MainActivity activity;

    ProtectAlertClearThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Waits 500 ms. An interrupt while waiting leaves the flag unset.
            Thread.sleep(500);
            MainActivity.alertClearOnProtect = true;
        } catch (Exception ignored) {
        }
    }
}
