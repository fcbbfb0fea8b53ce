/*
 * Sets the static MainActivity flag alertClearOnMute half a second after start, without blocking
 * the caller; the flag stays set until other code clears it.
 */
package com.valderex.valderex;

/**
 * Sets alertClearOnMute after a short delay, so a confirmed mute clears the alert state.
 */
class MuteAlertClearThread extends Thread {
    final MainActivity activity;

    MuteAlertClearThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Waits 500 ms. An interrupt while waiting leaves the flag unset.
            Thread.sleep(500);
            MainActivity.alertClearOnMute = true;
        } catch (Exception ignored) {
        }
    }
}
