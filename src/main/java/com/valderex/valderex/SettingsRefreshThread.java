/*
 * Posts to the SoftSet activity's handler from a separate thread, so the caller is never held up
 * by the 100 ms wait.
 */
package com.valderex.valderex;

class SettingsRefreshThread extends Thread{
	final SoftSetActivity activity;
	SettingsRefreshThread(SoftSetActivity _act){
		super();
		this.activity = _act;
	}
	
	/**
	 * Waits 100 ms, then posts message 2. An interrupt skips the post.
	 */
	@Override public void run() {
		try{
			Thread.sleep(100);
			this.activity.handler.sendEmptyMessage(2);
		}catch(Exception ex){}
	}
}
