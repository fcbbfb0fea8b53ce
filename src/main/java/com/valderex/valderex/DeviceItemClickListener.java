/*
 * Connects to the paired device the user taps. The item position indexes BtSetActivity's
 * pairedDevices, the device's address is stored in connectAddress, and any current BluetoothHelper
 * connection is dropped before a new connection to that device starts.
 */
package com.valderex.valderex;

import android.bluetooth.BluetoothDevice;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.alnora.bluetooth.BluetoothHelper;

/**
 * 点击已经配对的设备列表子项时的响应
 * 
 */
class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    private final BtSetActivity activity;

    DeviceItemClickListener(BtSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String name = "";
        String addr = "";
        try {
            // connecting is set before the lookup, so it stays true even when the lookup below
            // throws and the method returns.
            this.activity.connecting = true;

            BluetoothDevice device = (BluetoothDevice) this.activity.pairedDevices.get(position);
            name = device.getName();
            addr = device.getAddress();
            Log.d(this.activity.tag, "Name: " + name);
            Log.d(this.activity.tag, "Addr: " + addr);

            this.activity.connectAddress = addr;
        } catch (Exception e) {
            // If the position cannot be resolved to a device address, nothing is disconnected or
            // connected.
            return;
        }

        // If there is a device has been connected before, then disconnect it.
        try {
            if (BluetoothHelper.isConnected()) {
                BluetoothHelper.getInstance().disconnect();
                // The stored helper address is cleared along with the disconnect, so no device is
                // recorded until the new connect.
                BluetoothHelper.setDeviceAddress("");
            }
        } catch (Exception e) {
        }

        // Connect the device
        try {
            BluetoothDevice dev = this.activity.bluetoothAdapter.getRemoteDevice(addr);
            if (null != BluetoothHelper.getInstance()) {
                BluetoothHelper.getInstance().connect(dev);
            }
        } catch (Exception e) {
        }
    }
}
