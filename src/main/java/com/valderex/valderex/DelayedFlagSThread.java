package com.valderex.valderex;

/**
 * Sets the stall warning flag after a short delay.
 */
class DelayedFlagSThread extends Thread {
    final MainActivity activity;

    DelayedFlagSThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Waits 500 ms. An interrupt while waiting leaves the flag unset.
            Thread.sleep(500);
            MainActivity.stallWarning = true;
        } catch (Exception ignored) {
        }
    }
}
