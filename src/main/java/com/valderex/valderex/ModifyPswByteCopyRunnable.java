/*
 * Copies the first length bytes of the captured array and passes the copy to theApp.feedRxBytes.
 */
package com.valderex.valderex;

class ModifyPswByteCopyRunnable implements Runnable {
    final ModifyPswActivity activity;
    private final int length;
    private final byte[] data;

    ModifyPswByteCopyRunnable(ModifyPswActivity activity, int n, byte[] data) {
        this.activity = activity;
        this.length = n;
        this.data = data;
    }

    @Override
    public void run() {
        try {
            // Nothing is fed when length is zero or negative, when data is null, or when length
            // exceeds the array. For example, length 4 with a 3-byte array is skipped.
            if (this.length <= 0 || this.data == null || this.length > this.data.length) {
                return;
            }
            // Because a fresh buffer is fed, later writes to the caller's array do not change what
            // theApp received.
            byte[] buf = new byte[this.length];
            System.arraycopy(this.data, 0, buf, 0, this.length);
            theApp.feedRxBytes(this.length, buf);
        } catch (Exception ignored) {
        }
    }
}
