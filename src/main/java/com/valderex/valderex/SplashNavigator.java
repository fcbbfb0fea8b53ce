/*
 * Run from the splash screen, opens MainActivity and finishes the splash so back does not return
 * to it, with no transition.
 */
package com.valderex.valderex;

import android.content.Intent;

class SplashNavigator implements Runnable{
	final SplashActivity activity;
	SplashNavigator(SplashActivity _act){
		this.activity = _act;
	}
	
	@Override public void run() {
		try{
			Intent intent = new Intent(activity, MainActivity.class);
			activity.startActivity(intent);
			activity.finish();
			activity.overridePendingTransition(0, 0);
		}catch(Exception ex){}
	}
}
