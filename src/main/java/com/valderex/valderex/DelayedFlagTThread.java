package com.valderex.valderex;

/**
 * Sets the engine warning flag after a short delay.
 */
class DelayedFlagTThread extends Thread {
    final MainActivity activity;

    DelayedFlagTThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Waits 500 ms. An interrupt while waiting leaves the flag unset.
            Thread.sleep(500);
            MainActivity.engineWarning = true;
        } catch (Exception ignored) {
        }
    }
}
