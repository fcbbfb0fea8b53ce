/*
 * Each pass waits 5 s, or 1 s when fastMode is set, and then sets the speed to 100 on whichever of
 * the two dashboard views exist. It then waits another 5 s and sets the speed to 0. With fastMode
 * false, a full cycle lasts about 10 s. activity must be assigned and setRunning(true) called
 * before start.
 */
package com.valderex.valderex;

/**
 * Alternates the dashboard speed between 100 and 0 while running.
 *
 * <p>Exceptions inside the loop are ignored.
 */
class SpeedPulseThread extends Thread {
    MainActivity activity;
    private volatile boolean running;
    private boolean fastMode;

    public void setRunning(boolean enabled) {
        this.running = enabled;
    }

    @Override
    public void run() {
        while (this.running && !this.isInterrupted()) {
            try {
                if (this.fastMode) {
                    Thread.sleep(1000);
                } else {
                    Thread.sleep(5000);
                }

                // fastMode is cleared after the first wait, so a set fastMode shortens only one
                // wait.
                this.fastMode = false;
                if (this.activity.dashboardView != null) {
                    this.activity.dashboardView.setCurSpeed(100);
                }

                if (this.activity.surfaceDashboardView != null) {
                    this.activity.surfaceDashboardView.setCurSpeed(100);
                }

                // Either view may be null. Each one is checked on its own, so a missing view skips
                // only its own update.
                Thread.sleep(5000);
                if (this.activity.dashboardView != null) {
                    this.activity.dashboardView.setCurSpeed(0);
                }

                if (this.activity.surfaceDashboardView != null) {
                    this.activity.surfaceDashboardView.setCurSpeed(0);
                }
            } catch (Exception ignored) {
            }
        }
    }
}
