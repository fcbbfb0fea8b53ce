/*
 * Confirm handler for a factory reset in BtSetActivity. It writes fixed values through theApp and
 * sends the distance config, clears the stored connected address and saves prefs. It then closes
 * the dialog and starts the cancel-pairing screen.
 */
package com.valderex.valderex;

import android.app.Dialog;
import android.view.View;

import com.alnora.bluetooth.BluetoothHelper;

class FactoryResetClickListener implements View.OnClickListener {
	final BtSetActivity activity;
	private final Dialog dialog;

	FactoryResetClickListener(BtSetActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		try {
			// Distance -60 and speed 42 equal SoftSetActivity's field defaults, and vibration
			// level 1 is that screen's middle sensitivity button.
			theApp.setDistance(-60);
			theApp.setCorSpeed(42);
			theApp.setVibLevel(1);
			theApp.setAutoUnlock(false);
			theApp.setAutoVoice(false);
			theApp.sendDistanceConfig();
			theApp.enablePowerSaving();

			try {
				Thread.sleep(100);
			} catch (Exception ignored) {
			}

			theApp.setPassword("118109");
			BluetoothHelper.setConnectedAddress("");
			theApp.setRssiThreshold(-25);
			theApp.savePrefs();
			dialog.dismiss();
			activity.startCancelPairedAnim();
		} catch (Exception ignored) {
		}
	}
}
