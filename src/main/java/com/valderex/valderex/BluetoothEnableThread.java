/*
 * Runs a background loop that keeps Bluetooth switched on while theApp reports an HB connection.
 * It wakes every 12 to 13 seconds (12000 ms plus 0 to 999 ms) and turns the activity's btAdapter
 * on if it is off, logging the call. running starts false, so setRunning(true) must come before
 * start or the loop exits at once.
 */
package com.valderex.valderex;

import java.util.Random;

class BluetoothEnableThread extends Thread {
    final MainActivity activity;
    private volatile boolean running;

    BluetoothEnableThread(MainActivity activity) {
        this.activity = activity;
        this.running = false;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        // An interrupt during sleep is caught and clears the interrupted status, so in practice
        // the loop ends only after setRunning(false).
        while (this.running && !this.isInterrupted()) {
            try {
                Random random = new Random();
                Thread.sleep(random.nextInt(1000) + 12000);
                if (!theApp.isHbConnected() || this.activity.btAdapter == null) {
                    continue;
                }

                if (!this.activity.btAdapter.isEnabled()) {
                    theApp.logEvent(this.activity.logTag, "m_btAdapter.enable();");
                    this.activity.btAdapter.enable();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
