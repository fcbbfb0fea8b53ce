/*
 * Counts finished plays of the warning sound: the third completion clears warningPlaying and stops
 * control playback, while earlier ones start PlayCountDelayThread.
 */
package com.valderex.valderex;

import android.media.MediaPlayer;
import android.util.Log;

class PlayCountCompletionListener implements MediaPlayer.OnCompletionListener{
	@Override
	public void onCompletion(MediaPlayer mp) {
		try{
			if(theApp.controlPlayer != null && theApp.warningPlaying){
				theApp.repeatCount++;
				Log.d(theApp.TAG, "PlayCount: " + theApp.repeatCount);
				// Starting from 0, completions one and two each spawn a delay thread and the third
				// stops.
				if(theApp.repeatCount >= 3){
					theApp.warningPlaying = false;
					Log.d(theApp.TAG, "IsPlaying3: " + theApp.warningPlaying);
					theApp.stopControl();
				}else{
					try{
						new PlayCountDelayThread(this).start();
					}catch(Exception ex){}
				}
			}
		}catch(Exception ex){}
	}
}
