/*
 * Hands a received chunk to theApp.feedRxBytes as a new array of exactly the chunk's size, so the
 * receiver never sees the buffer's unused tail.
 */
package com.valderex.valderex;

/**
 * At run time, copies the first length bytes of the buffer and passes them to feedRxBytes.
 */
class BtSetByteCopyRunnable implements Runnable {
	BtSetByteCopyRunnable(BtSetActivity activity, int length, byte[] buffer) {
	    this.activity = activity;
        this.length = length;
        this.data = buffer;
    }

	final BtSetActivity activity;
    private final int length;
    private final byte[] data;

    @Override
    public void run() {
        try {
            // A length of zero or less, a null buffer, or a length past the buffer's end is
            // dropped without error.
            if (this.length > 0 && this.data != null && this.length <= this.data.length) {
                // The copy is made when run executes, not when the runnable is built; for example,
                // length 5 over a 1024-byte buffer feeds a 5-byte array.
                byte[] buffer = new byte[this.length];
                System.arraycopy(this.data, 0, buffer, 0, this.length);
                theApp.feedRxBytes(this.length, buffer);
            }
        } catch (Exception e) {}
    }
}
