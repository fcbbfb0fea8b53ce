/*
 * Adds nothing to BtScanResult; it is the type that BtDeviceAdapter casts its list elements to.
 */
package com.alnora.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * A scan result as a row of the device list. It is a BtScanResult, because the settings screen
 * reads the same list both ways.
 */
public class BtDeviceItem extends BtScanResult {

	public BtDeviceItem(BluetoothDevice device, String name, int rssi) {
		super(device, name, rssi);
	}
}
