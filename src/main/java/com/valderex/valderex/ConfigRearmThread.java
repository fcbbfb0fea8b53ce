/*
 * Posts to the SoftSet activity's handler from its own thread, reaching the handler through the
 * SoftSetHandler it holds.
 */
package com.valderex.valderex;

class ConfigRearmThread extends Thread{
	final SoftSetHandler handler;
	ConfigRearmThread(SoftSetHandler _hdl){
		super();
		this.handler = _hdl;
	}
	
	/**
	 * Waits one second, then posts message 0. An interrupt skips the post.
	 */
	@Override public void run() {
		try {
			Thread.sleep(1000);
			this.handler.activity.handler.sendEmptyMessage(0);
		} catch (Exception e) {}
	}
}
