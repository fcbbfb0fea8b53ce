/*
 * A started service that, in onCreate, registers a HeadsetPlugReceiver for plug broadcasts and
 * names MediaButtonReceiver to the AudioManager as the target of media button events. onDestroy
 * undoes both registrations. onBind returns null, so the service offers no binding interface.
 */
package com.alnora.headsetkey;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.util.Log;

public class MediaButtonService extends Service {

	private final String tag = this.getClass().getSimpleName();
	
	private AudioManager audioManager = null;
	private ComponentName receiverName = null; 
	
	private HeadsetPlugReceiver headsetReceiver = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		 
		return null;
	}
	
	@Override
    public void onCreate() {
		super.onCreate();
		
		Log.d(tag, "onCreate");
		
		// The two registrations sit in separate try blocks, so a failure in one does not stop the
		// other.
		try {
			headsetReceiver = new HeadsetPlugReceiver();
			headsetReceiver.register(this);			
		} catch(Exception e) { }
		
		try {
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			
			// The component name is kept in a field because onDestroy has to pass the same
			// component to unregisterMediaButtonEventReceiver.
			receiverName = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());  
			audioManager.registerMediaButtonEventReceiver(receiverName);			
		} catch (Exception e) { } 
	}  

	@Override 
    public void onDestroy() {  
		super.onDestroy(); 
		
		Log.d(tag, "onDestroy");
		
		try {
			audioManager.unregisterMediaButtonEventReceiver(receiverName);
		} catch(Exception e) { }
		
		try {
			// The null check covers the case where onCreate failed before the receiver was
			// created.
			if(headsetReceiver != null) {
				headsetReceiver.unregister(this);
			}
			headsetReceiver = null;
		} catch(Exception e) { }
	}
	
	
}
