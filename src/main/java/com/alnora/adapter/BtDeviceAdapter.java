package com.alnora.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnora.bluetooth.BtDeviceItem;

import java.util.List;

/**
 * List adapter over the devices found by a scan (BtDeviceItem): one row per device, its name on
 * the first line and its signal strength in dBm on the second. The row position is the index in
 * the list.
 */
public class BtDeviceAdapter extends BaseAdapter {
	private final Context context;
	private final List scanResults;

	public BtDeviceAdapter(Context context, List scanResults) {
		this.context = context;
		this.scanResults = scanResults;
	}

	@Override
	public int getCount() {
		return scanResults.size();
	}

	@Override
	public Object getItem(int position) {
		return scanResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Fills a two-line row with the device name and its RSSI.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		BtDeviceItem item = (BtDeviceItem) scanResults.get(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(item.getName());
		((TextView) row.findViewById(android.R.id.text2)).setText("RSSI " + item.getRssi() + " dBm");
		return row;
	}
}
