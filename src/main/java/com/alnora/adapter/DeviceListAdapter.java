package com.alnora.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * List adapter over the bonded Bluetooth devices: one row per device, its name on the first line
 * and its address on the second. The row position is the index in the list.
 */
public class DeviceListAdapter extends BaseAdapter {
	private final Context context;
	private final List devices;

	public DeviceListAdapter(Context context, List devices) {
		this.context = context;
		this.devices = devices;
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Fills a two-line row with the device name and address.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		BluetoothDevice device = (BluetoothDevice) devices.get(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(device.getName());
		((TextView) row.findViewById(android.R.id.text2)).setText(device.getAddress());
		return row;
	}
}
