package com.alnora.bluetooth;

/**
 * Receives what the vehicle link delivers: the bytes read from the Bluetooth socket and the loss of
 * the link. BtReaderThread calls both from its own thread.
 */
public interface BtDataListener {

	/**
	 * Called with each block read from the socket; only data[0..length) is valid.
	 */
	void onDataReceived(int length, byte[] data);

	/**
	 * Called once when reading fails (the link is gone); the reader has stopped.
	 */
	void onConnectionLost();
}
