/*
 * Sets the static MainActivity flag alertClearOnUnprotect half a second after start, on its own
 * thread; nothing here clears it again, so it stays true until other code resets it.
 */
package com.valderex.valderex;

/**
 * Sets alertClearOnUnprotect after a short delay, so a confirmed unprotect clears the alert state.
 */
class UnprotectAlertClearThread extends Thread {
    final MainActivity activity;

    UnprotectAlertClearThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Waits 500 ms. An interrupt while waiting leaves the flag unset.
            Thread.sleep(500);
            MainActivity.alertClearOnUnprotect = true;
        } catch (Exception ignored) {
        }
    }
}
