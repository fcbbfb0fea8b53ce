/*
 * Runs one connect attempt off the calling thread, because the socket connect blocks until it
 * succeeds or fails. Unless it is cancelled before connecting, it ends by calling connected or
 * connectFailed on its BtConnection and passes itself, so the connection can ignore an attempt it
 * no longer wants.
 */
package com.alnora.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

/**
 * Opens an RFCOMM socket to the device (SPP UUID) and connects it, then tells the link whether it
 * worked.
 */
class BtConnectThread extends Thread {
	private final BtConnection connection;
	private final BluetoothDevice device;
	/**
	 * Volatile because cancel runs on another thread and must see the socket created here.
	 */
	private volatile BluetoothSocket socket = null;
	private volatile boolean cancelled = false;

	BtConnectThread(BtConnection connection, BluetoothDevice device) {
		this.connection = connection;
		this.device = device;
	}

	@Override
	public void run() {
		try {
			socket = device.createRfcommSocketToServiceRecord(BtConnection.SPP_UUID);
			// A cancel that came before the socket existed had nothing to close, so it is handled
			// here.
			if (cancelled) {
				BtConnection.closeQuietly(socket);
				return;
			}
			try {
				// Discovery slows the connect down.
				BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
			} catch (Exception e) {
			}
			socket.connect();
			connection.connected(this, socket, device);
		} catch (Exception e) {
			// socket is still null if creating it threw; closeQuietly skips a null socket.
			connection.connectFailed(this, socket);
		}
	}

	/** Aborts the attempt: closes the socket so a blocked connect returns. */
	void cancel() {
		cancelled = true;
		BtConnection.closeQuietly(socket);
	}
}
