/*
 * Reacts to a finished playback: while the car alarm player exists and is flagged playing, it
 * hands off to AudioDelayThread.
 */
package com.valderex.valderex;

import android.media.MediaPlayer;

class AudioCompletionListener implements MediaPlayer.OnCompletionListener{
	@Override
	public void onCompletion(MediaPlayer mp) {
		try{
			if(theApp.carAlarmPlayer != null && theApp.carAlarmPlaying){
				try{
					new AudioDelayThread(this).start();
				}catch(Exception ex){}
			}
		}catch(Exception ex){}
	}
}
