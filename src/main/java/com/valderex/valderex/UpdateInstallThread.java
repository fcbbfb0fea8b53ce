/*
 * Makes a delayed post to the SoftSet activity's handler, reaching it through the SoftSetHandler
 * it was built with.
 */
package com.valderex.valderex;

class UpdateInstallThread extends Thread{
	final SoftSetHandler handler;
	UpdateInstallThread(SoftSetHandler _hdl){
		super();
		this.handler = _hdl;
	}
	
	/**
	 * Waits 500 ms off the UI thread, then posts message 1. An interrupt skips the post.
	 */
	@Override public void run() {
		try{
			Thread.sleep(500);
			this.handler.activity.handler.sendEmptyMessage(1);
		}catch(Exception ex){}
	}
}
