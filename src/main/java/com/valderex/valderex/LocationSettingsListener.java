/*
 * Opens the system location settings and falls back to the general settings screen when no
 * activity handles that action, then dismisses the GPS dialog.
 */
package com.valderex.valderex;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class LocationSettingsListener implements View.OnClickListener{
	final BaiduMapActivity activity;
	LocationSettingsListener(BaiduMapActivity _act){
		this.activity = _act;
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The fallback reuses this intent, so it keeps NEW_TASK and only the action changes.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try{
        	activity.startActivity(intent);
        }catch(ActivityNotFoundException e){
        	intent.setAction(Settings.ACTION_SETTINGS);
        	try{
        		activity.startActivity(intent);
        	}catch(Exception ex){}
        }
		// Reached after either start attempt, including when the fallback also fails.
		activity.gpsDialog.dismiss();
	}
}
