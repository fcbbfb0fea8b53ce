/*
 * Runs a loop that, while running and while BluetoothHelper reports a connection, wakes every 500
 * ms. Each time it picks i from 1 to 6, sleeps i more milliseconds and posts message 11 + i (12 to
 * 17) to the activity's uiHandler. There is no constructor, so the activity field must be assigned
 * and setRunning(true) called before start. Until then running is false and the loop exits at
 * once.
 */
package com.valderex.valderex;

import com.alnora.bluetooth.BluetoothHelper;
import java.util.Random;

class RandomMessageThread extends Thread {
    MainActivity activity;
    private volatile boolean running;

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        while (this.running && !this.isInterrupted()) {
            try {
                Thread.sleep(500);
                if (!BluetoothHelper.isConnected()) {
                    continue;
                }

                Random random = new Random();
                // For example, i = 4 sleeps 4 ms and then posts message 15.
                int i = random.nextInt(6) + 1;
                Thread.sleep(i);
                int what = 0;
                switch (i) {
                    case 1:
                        what = 12;
                        break;
                    case 2:
                        what = 13;
                        break;
                    case 3:
                        what = 14;
                        break;
                    case 4:
                        what = 15;
                        break;
                    case 5:
                        what = 16;
                        break;
                    case 6:
                        what = 17;
                        break;
                    default:
                        break;
                }

                // If activity is null, this throws. The catch swallows it and the loop simply goes
                // on to the next pass.
                this.activity.uiHandler.sendEmptyMessage(what);
            } catch (Exception ignored) {
            }
        }
    }
}
