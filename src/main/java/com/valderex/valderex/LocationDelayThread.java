/*
 * Waits one second on its own thread, then sends empty message 0 to the handler of the listener's
 * BaiduMapActivity. An exception during the wait skips the send.
 */
package com.valderex.valderex;

class LocationDelayThread extends Thread {
    private final MapLocationListener locationListener;
    LocationDelayThread(MapLocationListener in) {
        locationListener = in;
    }
    @Override
    public void run() {
        try {
            Thread.sleep(1000);
            this.locationListener.activity.handler.sendEmptyMessage(0);
        } catch (Exception e) {
        }
    }
}
