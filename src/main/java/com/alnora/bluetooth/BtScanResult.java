/*
 * A holder that is set once in the constructor; BtDeviceAdapter reads its name and RSSI for each
 * row.
 */
package com.alnora.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * One device found by a Bluetooth scan: the device, the name it was shown under and its signal
 * strength (RSSI in dBm).
 */
public class BtScanResult {
	private final BluetoothDevice device;
	private final String name;
	/**
	 * Taken at scan time and never updated, so a list shows the strength seen when the device was
	 * found.
	 */
	private final int rssi;

	public BtScanResult(BluetoothDevice device, String name, int rssi) {
		this.device = device;
		this.name = name;
		this.rssi = rssi;
	}

	/** The device found. */
	public BluetoothDevice getDevice() {
		return device;
	}

	/** The name shown for the device. */
	public String getName() {
		return name;
	}

	/** The signal strength of the scan result, in dBm. */
	public int getRssi() {
		return rssi;
	}
}
