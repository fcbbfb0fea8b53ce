package com.valderex.valderex;

/**
 * Sets the battery warning flag after a short delay.
 */
class DelayedFlagUThread extends Thread {
    final MainActivity activity;

    DelayedFlagUThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Waits 500 ms. An interrupt while waiting leaves the flag unset.
            Thread.sleep(500);
            MainActivity.batteryWarning = true;
        } catch (Exception ignored) {
        }
    }
}
