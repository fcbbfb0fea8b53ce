/*
 * Copies the first length bytes of the captured array and hands the copy to theApp.feedRxBytes.
 */
package com.valderex.valderex;

class ByteCopyRunnable implements Runnable {
    final MainActivity activity;
    private final int length;
    private final byte[] data;

    ByteCopyRunnable(MainActivity activity, int n, byte[] data) {
        this.activity = activity;
        this.length = n;
        this.data = data;
    }

    @Override
    public void run() {
        try {
            // Skips the feed when length is zero or negative, when data is null, or when length
            // exceeds the array. For example, length 8 with a 5-byte array feeds nothing.
            if (this.length <= 0 || this.data == null || this.length > this.data.length) {
                return;
            }
            // Feeding a fresh copy means later writes to the caller's array cannot change what
            // feedRxBytes received.
            byte[] buffer = new byte[this.length];
            System.arraycopy(this.data, 0, buffer, 0, this.length);
            theApp.feedRxBytes(this.length, buffer);
        } catch (Exception ignored) {
        }
    }
}
