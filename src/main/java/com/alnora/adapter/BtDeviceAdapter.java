/*
 * Shows scan results in a two-line list by casting each list element to BtDeviceItem and reading
 * its name and RSSI.
 */
package com.alnora.adapter;

import android.content.Context;

import com.alnora.bluetooth.BtDeviceItem;

import java.util.List;

/**
 * List adapter over the devices found by a scan (BtDeviceItem): one row per device, its name on
 * the first line and its signal strength in dBm on the second. The row position is the index in
 * the list.
 */
public class BtDeviceAdapter extends NameValueAdapter {
	private final List items;

	public BtDeviceAdapter(Context context, List items) {
		// One list serves as both names and values, so getCount uses it and getItem returns the
		// BtDeviceItem itself.
		super(context, items, items);
		this.items = items;
	}

	@Override
	protected String firstLine(int position) {
		return ((BtDeviceItem) items.get(position)).getName();
	}

	@Override
	protected String secondLine(int position) {
		// A reading of -67 gives "RSSI -67 dBm".
		return "RSSI " + ((BtDeviceItem) items.get(position)).getRssi() + " dBm";
	}
}
