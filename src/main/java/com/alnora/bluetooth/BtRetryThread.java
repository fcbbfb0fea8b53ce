/*
 * One-shot timer started by BtConnection.restart: it sleeps, then passes itself to retry, which
 * ignores it if it was cancelled in the meantime.
 */
package com.alnora.bluetooth;

/**
 * Waits RETRY_DELAY, then lets the link try the saved address again.
 */
class BtRetryThread extends Thread {
	private final BtConnection connection;

	BtRetryThread(BtConnection connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(BtConnection.RETRY_DELAY);
		} catch (InterruptedException e) {
			return;
		}
		connection.retry(this);
	}
}
