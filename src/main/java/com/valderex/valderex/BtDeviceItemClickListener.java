/*
 * Handles a tap on a scanned device row in BtSetActivity. Taps are ignored while BluetoothHelper
 * reports a connection. Otherwise it reads the row's device from activity.scanResults by position,
 * stores its address in activity.connectAddress and sets activity.connecting. It then drops any
 * existing link and asks BluetoothHelper to connect to that address through
 * activity.bluetoothAdapter.
 */
package com.valderex.valderex;

import android.bluetooth.BluetoothDevice;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.alnora.bluetooth.BluetoothHelper;
import com.alnora.bluetooth.BtDeviceItem;

class BtDeviceItemClickListener implements AdapterView.OnItemClickListener {
	final BtSetActivity activity;

	BtDeviceItemClickListener(BtSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			if (BluetoothHelper.isConnected()) {
				return;
			}
		} catch (Exception ignored) {
		}

		final String address;

		try {
			activity.connecting = true;
			final BtDeviceItem device = (BtDeviceItem) activity.scanResults.get(position);
			final BluetoothDevice bluetoothDevice = device.getDevice();

			if (bluetoothDevice == null) {
				return;
			}

			final String name = bluetoothDevice.getName();
			address = bluetoothDevice.getAddress();
			Log.d(activity.tag, "Name: " + name);
			Log.d(activity.tag, "Addr: " + address);
			activity.connectAddress = address;
		} catch (Exception e) {
			Log.d(activity.tag, e.toString());

			return;
		}

		// Each stage has its own try, so a failure while disconnecting still lets the connect
		// attempt below run.
		try {
			if (BluetoothHelper.isConnected()) {
				BluetoothHelper.getInstance().disconnect();
				BluetoothHelper.setConnectedAddress("");
			}
		} catch (Exception ignored) {
		}

		// The device is fetched again from the adapter by the recorded address rather than reusing
		// the row's object.
		try {
			BluetoothDevice bluetoothDevice = activity.bluetoothAdapter.getRemoteDevice(address);

			if (BluetoothHelper.getInstance() != null) {
				BluetoothHelper.getInstance().connect(bluetoothDevice);
			}
		} catch (Exception ignored) {
		}
	}
}
