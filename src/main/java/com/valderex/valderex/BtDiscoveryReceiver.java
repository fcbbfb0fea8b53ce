/*
 * Receives Bluetooth discovery broadcasts for BtSetActivity and builds its list of candidate
 * devices. When a discovery-finished broadcast arrives and isPairing is still false, it sets the
 * flag and starts BtUnregisterThread, which then posts handler messages 8 and 6. Each found device
 * gets a display name and an RSSI value and must pass a series of filters. An accepted device's
 * address goes into unusedList, its item goes into scanResults, and the list view gets a new
 * adapter. The receiver swallows every exception, so a broadcast that fails is dropped without any
 * report.
 */
package com.valderex.valderex;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import com.alnora.adapter.BtDeviceAdapter;
import com.alnora.bluetooth.BluetoothHelper;
import com.alnora.bluetooth.BtDeviceItem;

class BtDiscoveryReceiver extends BroadcastReceiver {
	BtDiscoveryReceiver(BtSetActivity activity) {
	    this.activity = activity;
    }

	final BtSetActivity activity;

    @Override
    public void onReceive(final Context context, Intent intent)
    {
	    try {
	        String action = intent.getAction();
	        if (!BluetoothDevice.ACTION_FOUND.equals(action)) {
		        // isPairing works as a one-shot flag here: only the first finish event that sees
		        // it false starts the unregister thread.
		        if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action) && !this.activity.isPairing) {
			        this.activity.isPairing = true;
			        new BtUnregisterThread(this).start();
		        }

	            return;
	        }
	    } catch (Exception exception1) {
	        return;
	    }
	    try {

	        BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	        String deviceName = device.getName();
	        String deviceAddress = device.getAddress();
	        // A nameless device is named from its address: an address starting with
	        // theApp.getExtraString() takes theApp.getAppKey(), and any other non-null address
	        // takes "<Unknown>".
	        if (deviceName == null || deviceName.equals("")) {
	            Log.d(this.activity.tag, "Device Name: <Unknown>");
	            if (deviceAddress != null) {
	                if (deviceAddress.startsWith(theApp.getExtraString())) {
	                    deviceName = theApp.getAppKey();
	                } else {
	                    deviceName = "<Unknown>";
	                }
	            }
	        }

	        // This is reached only when the address was also null, so the name was never filled in
	        // and the device is skipped.
	        if (deviceName == null || deviceName.equals("")) {
	            return;
	        }
	        int RSSI = intent.getExtras().getShort(BluetoothDevice.EXTRA_RSSI);
            // A positive short is shifted down by 256 and narrowed again; for example 200 becomes
            // -56, and 0 stays 0.
            if (RSSI > 0) {
                RSSI -= 256;
                RSSI = (short) RSSI;
            }

	        Log.d(this.activity.tag, deviceName + "<RSSI: " + RSSI + "dBm>");
	        boolean isChecked = true;
	        // If the address is already in unusedList the device is not added again, so repeated
	        // found events for one device add one list entry.
	        for(int i=0; i< this.activity.unusedList.size(); i++){
	            if(this.activity.unusedList.get(i).equals(deviceAddress)){
	                isChecked = false;
	            }
	        }

	        // Only names containing "tietawang", compared in lowercase, can stay selected; every
	        // other name is rejected.
	        isChecked = (deviceName.toLowerCase().contains("tietawang")) ? isChecked : false;
	        if(device.getBondState() == BluetoothDevice.BOND_BONDED) {
	            isChecked = false;
	        }
	        // Readings below -120 dBm are rejected; -120 itself passes.
	        if (RSSI < -120) {
	            isChecked = false;
	        }
	        // The device at the currently connected address is left out of the list.
	        if (BluetoothHelper.isConnected()) {
	            String connAddr = BluetoothHelper.getAddress();
	            Log.d(this.activity.tag, "BtAddr: " + connAddr);
	            if (deviceAddress.equals(connAddr)) {
	                Log.d(this.activity.tag, "SameAddress");
	                isChecked = false;
	            }
	        }
	        if (isChecked) {
	            this.activity.unusedList.add(deviceAddress);
	            BtDeviceItem deviceItem = new BtDeviceItem(device, deviceName, RSSI);
	            this.activity.scanResults.add(deviceItem);
			    // The adapter is rebuilt from the whole scanResults list on every accepted device
			    // rather than being notified of the change.
			    this.activity.listAdapter = new BtDeviceAdapter(this.activity, this.activity.scanResults);
			    this.activity.otherListView.setAdapter(this.activity.listAdapter);
	        }
	    } catch (Exception e) {}
    }
}
