/*
 * Holds the shared press count and last press time for headset button clicks, together with a
 * handler on the thread that first calls getInstance and the reset task that MediaButtonReceiver
 * reposts. When the task runs it calls dispatchPresses with the count. One press starts
 * protection, two unlock, and three start the one-key start, each guarded by app and Bluetooth
 * state checks. The single instance is created lazily and kept in a static field.
 */
package com.alnora.headsetkey;

import android.content.Context;
import android.os.Handler;

import com.valderex.valderex.MainActivity;
import com.valderex.valderex.theApp;
import com.alnora.bluetooth.BluetoothHelper;

public class MediaClickTracker {

	private static volatile MediaClickTracker instance = null; 
	
	/**
	 * Package-private so ResetTask can read and clear the count and time directly.
	 */
	int pressCount		= 0;
	long lastPressTime	= 0;
	
	private Handler handler = new Handler();
	private Runnable resetTask = new ResetTask(this);		
	
	private MediaClickTracker(Context context) {
		 
	} 
	
	/**
	 * Synchronized so that concurrent first calls create only one instance; the context argument
	 * is not stored.
	 */
	public static synchronized MediaClickTracker getInstance(Context context) {
		
		try {
			if(instance == null) {
				instance = new MediaClickTracker(context);
			} 		
			return instance; 			
		} catch(Exception e) {
			return null;
		}
	} 
 
	void dispatchPresses(int presses) {
		
		try {
			
			// Nothing is dispatched unless theApp.isPowerKey() is true and the current mode is
			// nonzero.
			if(theApp.isPowerKey() == false) {
				return;
			}
			
			if(theApp.getCurMode() == 0) {
				return;
			}
			
			// A count outside 1 to 3, such as four quick presses, matches no case and is dropped.
			switch(presses) {
				case 1:  
				{ 
					if(BluetoothHelper.isConnected() && theApp.isProtectOn() == false && theApp.isVehicleAlarm() == false && theApp.isInduction() == false) {
						theApp.setProtectPending(true);
						MainActivity.startProtect();
						MainActivity.checkConnected();
					}
					break;
				} 
				case 2:
				{
					// Unlock is sent when unlock is not already on, or whenever start is on.
					if(BluetoothHelper.isConnected() && (theApp.isUnlockOn() == false || theApp.isStartOn()) ) { 
						theApp.setUnlockPending(true);
						MainActivity.startUnprotect();
					}
					break;
				} 
				case 3:
				{
					if(BluetoothHelper.isConnected() && theApp.isStartOn() == false) {
						theApp.setStartPending(true); 					
						MainActivity.startOneKeyStart(); 
					}
					break;
				} 
			}	
		} catch(Exception e) { }		
	}
	
	public void incrementPressCount() {
		pressCount += 1;
	}		

	public void setLastPressTime(long lastPressTime) {
		this.lastPressTime = lastPressTime;
	}  
	
	public long getLastPressTime() {
		return lastPressTime;
	}
	
	public Handler getHandler() {
		return handler;
	}

	public Runnable getResetTask() {
		return resetTask;
	}
	
}
