/*
 * Copies the first length bytes of the given array into a new array and passes that copy to
 * theApp.feedRxBytes.
 */
package com.valderex.valderex;

class DataPacketRunnable implements Runnable {

    final DashboardActivity activity;

    private final int length;
    private final byte[] data;

    DataPacketRunnable(DashboardActivity activity, int length, byte[] data) {
        this.activity = activity;
        this.length = length;
        this.data = data;
    }

    @Override
    public void run() {
        try {
            // A length of zero or less, a null array, or a length past the array's end drops the
            // packet with no call; for example, length 8 with a 6-byte array is ignored.
            if (this.length > 0 && this.data != null && this.length <= this.data.length) {
                byte[] buffer = new byte[this.length];
                System.arraycopy(this.data, 0, buffer, 0, this.length);

                theApp.feedRxBytes(this.length, buffer);
            }
        } catch (Exception ignore) {
        }
    }
}
