/*
 * Loops until stopped, calling sendBootPoll every ten seconds after an extra first wait. When
 * connected with the main activity on top and acks missing, it posts 70000.
 */
package com.valderex.valderex;

import com.alnora.bluetooth.BluetoothHelper;

class RouteRefreshThread extends Thread{
	/**
	 * Starts false, so setRunning(true) must come before start or run exits at once.
	 */
	private volatile boolean running = false;
	private boolean firstRun = true;
	
	public void setRunning(boolean r){
		this.running = r;
	}
	
	@Override public void run() {
		while(running && !isInterrupted()){
			try{
				if(firstRun)
					Thread.sleep(10000);
				firstRun = false;
				theApp.sendBootPoll();
				Thread.sleep(10000);
				if(BluetoothHelper.isConnected()){
					if(theApp.isMainActivityTop()){
						if(!theApp.ackFlag && theApp.ackMissCount > 0){
							theApp.uiHandler.sendEmptyMessage(70000);
						}
					}
				}
			}catch(Exception ex){}
		}
	}
}
