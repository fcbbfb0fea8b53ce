/*
 * After a voice prompt finishes, stops the alarm and re-enables announcements if the inducing-mode
 * clip just ended. Then, for each pending auto alert flag, it waits 500 ms and plays that flag's
 * clip.
 */
package com.valderex.valderex;

import android.media.MediaPlayer;

class VoicePromptCompletionListener implements MediaPlayer.OnCompletionListener{

	@Override public void onCompletion(MediaPlayer mp) {
		theApp.stopAlarm();
		    	
		if(theApp.lastAlarmRes == R.raw.inducing_mode){
				theApp.announceEnabled = true;
		}
		
		if(theApp.autoProtectAlert){
			// Each flag is cleared before its clip plays, so the alert sounds only once.
			theApp.autoProtectAlert = false;
			try{
				Thread.sleep(500);
			}catch(Exception ex){}
			theApp.playAlarmOnce(theApp.appContext, R.raw.vehicle_has_been_protected);
		}
		
		if(theApp.autoStartAlert){
			theApp.autoStartAlert = false;
			try{
				Thread.sleep(500);
			}catch(Exception ex){}
			theApp.playAlarmOnce(theApp.appContext, R.raw.start_auto);
		}
		
		if(theApp.autoUnlockAlert){
			theApp.autoUnlockAlert = false;
			try{
				Thread.sleep(500);
			}catch(Exception ex){}
			theApp.playAlarmOnce(theApp.appContext, R.raw.jiefang_auto);
		}
	}
}
