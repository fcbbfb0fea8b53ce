/*
 * Tracks whether a wired headset is plugged in by listening for headset plug broadcasts and
 * keeping the answer in a static flag that other code reads through isPlugged. register and
 * unregister check an instance flag, so a repeated call does nothing. The static flag starts
 * false, so the headset counts as unplugged until the first broadcast arrives.
 */
package com.alnora.headsetkey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class HeadsetPlugReceiver extends BroadcastReceiver {

	/**
	 * Static, so MediaButtonReceiver can read it through isPlugged without holding a reference to
	 * any receiver instance.
	 */
	private static boolean plugged = false;
	private boolean registered = false;
	
	private final String tag = this.getClass().getSimpleName();
	
	public static boolean isPlugged() {
		return plugged;
	}
	
	public void register(Context context) {
		
		try {
			if(registered == false) {
				registered = true;
				
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);  
			
			    context.registerReceiver(this, intentFilter);   
			    Log.d(tag, "RegisterReceiver");
			}			
		} catch(Exception e) { }
	}
	
	public void unregister(Context context) {
		
		try {
			if(registered == true) {
				registered = false;
				
				context.unregisterReceiver(this);
				Log.d(tag, "UnregisterReceiver");
			}
		} catch(Exception e) { }
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

		try {
			// Only a state extra of exactly 1 or 0 changes the flag; a missing extra or any other
			// value keeps the previous state.
			if(intent.hasExtra("state")) {
			     if(intent.getIntExtra("state", 0) == 1) {  
			    	plugged = true; 
			    	Log.d(tag, "Plug[True]");    
			     }
			     if(intent.getIntExtra("state", 0) == 0) {
			    	plugged = false;
			    	Log.d(tag, "Plug[False]");
			     }
			}			
		} catch(Exception e) { }
	}	
	
}
