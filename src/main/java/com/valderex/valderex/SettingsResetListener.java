/*
 * Restores defaults on click by writing each one to theApp and syncing its control. It then sends
 * the distance config, enables power saving, resets the password, device address and RSSI
 * threshold, and saves preferences. Last, it closes the exit dialog and starts the unpair
 * animation. An exception skips all later steps silently.
 */
package com.valderex.valderex;

import android.view.View;

import com.alnora.bluetooth.BluetoothHelper;

class SettingsResetListener implements View.OnClickListener{
	final SoftSetActivity activity;
	SettingsResetListener(SoftSetActivity _act){
		this.activity = _act;
	}
	
	@Override public void onClick(View v) {
		try{
            theApp.setDistance(-60);
            // The seek bar is offset by 40 from the absolute distance, so the default -60 maps to
            // progress 20.
            activity.distanceSeekBar.setProgress(Math.abs(theApp.getDistance()) - 40);
            
            theApp.setCorSpeed(42);
            // Speed uses an offset of 25, so the default 42 gives progress 17.
            activity.speedSeekBar.setProgress(Math.abs(theApp.getCorSpeed()) - 25);
            
            theApp.setVibLevel(1);
            activity.lowSensitivityButton.setChecked(false);
            activity.middleSensitivityButton.setChecked(true);
            activity.highSensitivityButton.setChecked(false);
            
            theApp.setAutoUnlock(false);
            activity.autoUnlockButton.setSelected(theApp.isAutoUnlock());
            
            theApp.setAutoVoice(false);
            activity.autoVoiceToggle.setChecked(theApp.isAutoVoice());
            
            theApp.sendDistanceConfig();
            
            theApp.enablePowerSaving();
            // A 100 ms pause separates the power-saving call from the steps that follow.
            try{
            	Thread.sleep(100);
            }catch(Exception ex){}
            
            theApp.setPassword("118109");
            BluetoothHelper.setDeviceAddress("");
            
            theApp.setRssiThreshold(-25);
            
            // Saving comes after every setter, so the stored prefs hold all the defaults.
            theApp.savePrefs();
            
            activity.exitDialog.dismiss();
            activity.startCancelPairedAnim();
        }catch(Exception ex){}
	}
}
