/*
 * On a confirm click, writes fixed defaults into theApp, sends the distance settings and power
 * saving to the device, clears the saved Bluetooth address and saves preferences. It then closes
 * the dialog and asks the activity to cancel the pairing. All steps share one try block, so the
 * first exception ends the sequence and leaves the later settings unapplied.
 */
package com.valderex.valderex;

import android.app.Dialog;
import android.view.View;
import com.alnora.bluetooth.BluetoothHelper;

/**
 * Restores settings to factory defaults.
 */
class MainFactoryResetClickListener implements View.OnClickListener {
    final MainActivity activity;
    private final Dialog dialog;

    MainFactoryResetClickListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        try {
            theApp.setDistance(-60);
            theApp.setCorSpeed(42);
            theApp.setVibLevel(1);
            theApp.setAutoUnlock(false);
            theApp.setAutoVoice(false);
            // The values set above are pushed to the device before power saving and the password
            // are sent.
            theApp.sendDistanceConfig();
            theApp.enablePowerSaving();

            // Short gap between device commands. An interrupt only shortens it.
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }

            theApp.setPassword("118109");
            // The saved device address is cleared before the pairing is cancelled below.
            BluetoothHelper.setDeviceAddress("");
            theApp.setRssiThreshold(-25);
            // Saved after every setter has run, so the stored preferences hold the whole reset
            // together.
            theApp.savePrefs();
            // Reached only when no earlier step threw, so on failure the dialog stays open.
            dialog.dismiss();
            activity.openBtCancelPaired();
        } catch (Exception ignored) {
        }
    }
}
