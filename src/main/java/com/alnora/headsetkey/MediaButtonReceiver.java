/*
 * Handles media button broadcasts and ignores them unless HeadsetPlugReceiver reports a plugged
 * headset. For each release of the hook or play/pause key it updates the press count in the shared
 * MediaClickTracker. Every counted release cancels the tracker's reset task and posts it again 800
 * ms later, so the task runs only after a pause in presses and then dispatches the total count.
 */
package com.alnora.headsetkey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

public class MediaButtonReceiver extends BroadcastReceiver {

	private final String tag = this.getClass().getSimpleName();
	private MediaClickTracker tracker = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {

		try {
			if(HeadsetPlugReceiver.isPlugged() == false) {
				return;
			}

			String intentAction 	= intent.getAction();  
			KeyEvent event 			= intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

			if(intentAction == null || intentAction.equals(Intent.ACTION_MEDIA_BUTTON) == false) {
				return;
			}
			
			Log.d(tag, "ACTION_MEDIA_BUTTON");
			
			int keyAction 			= event.getAction();
			int keyCode 			= event.getKeyCode();

			if(keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {

				if(keyCode == KeyEvent.KEYCODE_HEADSETHOOK) 	Log.d(tag, "KEYCODE_HEADSETHOOK");
				if(keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) 	Log.d(tag, "KEYCODE_MEDIA_PLAY_PAUSE");

				// Only the key release is counted, so one press-and-release adds one rather than
				// two.
				if(keyAction != KeyEvent.ACTION_UP) {
					return;
				}

				Log.d(tag, "ACTION_UP");

				long curClickTime = System.currentTimeMillis();

				tracker = MediaClickTracker.getInstance(context);
				tracker.getHandler().removeCallbacks(tracker.getResetTask()); 

				// A zero time means no burst is in progress, so the first press is timed against
				// itself and its difference of 0 passes the 600 ms test below.
				if (tracker.getLastPressTime() == 0) {  
					tracker.setLastPressTime(curClickTime);    
			    }

				// Trace: releases at 1000 and 1400 ms differ by 400, so the count rises to 2. A
				// release 700 ms after the last counted one is not counted, but it still pushes
				// the reset task back.
				if ((curClickTime - tracker.getLastPressTime()) < 600) {   
					tracker.incrementPressCount();
					tracker.setLastPressTime(curClickTime);
			    }      
				
				// Because of the removeCallbacks call above, only the latest post survives, and
				// the dispatch fires 800 ms after the most recent release.
				tracker.getHandler().postDelayed(tracker.getResetTask(), 800);
      
			}
		} catch(Exception e) { }     
	}

	 
}
