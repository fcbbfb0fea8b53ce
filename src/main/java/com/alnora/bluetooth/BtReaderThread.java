/*
 * Carries the incoming side of the link. The thread is built with a listener, marked running and
 * started, and it may get the socket's stream before or after it starts. While no stream is set it
 * checks again every 50 ms; after that it blocks in read and passes each non-empty block to
 * whichever listener is set at that moment. Clearing running ends it with no report, and a read
 * failure while running ends it after one onConnectionLost.
 */
package com.alnora.bluetooth;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Reads the Bluetooth socket's InputStream and hands every block read to the listener. It waits
 * until a stream is set; a read error (or the end of the stream) means the link is gone: the
 * listener's onConnectionLost is called and the thread ends.
 */
public class BtReaderThread extends Thread {
	private volatile BtDataListener listener;
	private volatile InputStream inputStream = null;
	/**
	 * Starts false, so setRunning(true) must be called before start, or run returns at once.
	 */
	private volatile boolean running = false;

	public BtReaderThread(BtDataListener listener) {
		this.listener = listener;
	}

	/** Sets the listener that gets the data from now on (the screen in front). */
	public void setListener(BtDataListener listener) {
		this.listener = listener;
	}

	/** Sets the stream to read. */
	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	/** The loop runs while this is true. */
	public void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	public void run() {
		// The listener gets at most 1024 bytes per call, so a longer transfer arrives in several
		// blocks.
		byte[] buffer = new byte[1024];
		while (running && !isInterrupted()) {
			InputStream in = inputStream;
			if (in == null) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
				continue;
			}
			try {
				int n = in.read(buffer);
				// read returns -1 at the end of the stream, which is handled like a read error.
				if (n < 0) {
					throw new IOException("end of stream");
				}
				// A fresh copy each time: the listener copies the bytes later, on the UI thread.
				if (n > 0 && running && listener != null) {
					listener.onDataReceived(n, Arrays.copyOf(buffer, n));
				}
			} catch (IOException e) {
				// A reader the app has stopped reports nothing.
				if (!running) {
					return;
				}
				// Cleared before the report, so the loop ends and the loss is reported only once.
				running = false;
				try {
					if (listener != null) {
						listener.onConnectionLost();
					}
				} catch (Exception e2) {
				}
			}
		}
	}
}
