/*
 * Lists paired devices by casting each list element to BluetoothDevice.
 */
package com.alnora.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.List;

/**
 * List adapter over the bonded Bluetooth devices: one row per device, its name on the first line
 * and its address on the second. The row position is the index in the list.
 */
public class DeviceListAdapter extends NameValueAdapter {
	private final List items;

	public DeviceListAdapter(Context context, List items) {
		// One list serves as both names and values, so the count comes from it and getItem returns
		// the BluetoothDevice itself.
		super(context, items, items);
		this.items = items;
	}

	@Override
	protected String firstLine(int position) {
		return ((BluetoothDevice) items.get(position)).getName();
	}

	@Override
	protected String secondLine(int position) {
		return ((BluetoothDevice) items.get(position)).getAddress();
	}
}
