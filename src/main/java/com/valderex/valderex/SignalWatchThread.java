/*
 * Checks once a second until stopped. A disconnect clears the charging state at once. While
 * connected and charging it counts ticks, and after 15 it ends charging and posts 410002.
 */
package com.valderex.valderex;

import com.alnora.bluetooth.BluetoothHelper;

class SignalWatchThread extends Thread{
	private volatile boolean running = false;
	
	public void setRunning(boolean r){
		this.running = r;
	}
	
	@Override public void run() {
		while(running && !isInterrupted()){
			try{
				Thread.sleep(1000);
				if(!BluetoothHelper.isConnected()){
					theApp.charging = false;
					theApp.idleCount = 0;
					theApp.chargeStartMillis = 0;
				}else{
					if(theApp.charging){
						theApp.idleCount++;
						// With one-second sleeps, 15 ticks is about fifteen seconds of charging
						// while connected.
						if(theApp.idleCount >= 15){
							theApp.charging = false;
							theApp.idleCount = 0;
							theApp.chargeStartMillis = 0;
							if(theApp.uiHandler != null){
								theApp.uiHandler.sendEmptyMessage(410002);
							}
						}
					}
				}
			}catch(InterruptedException ex){
				// The sleep cleared the interrupt; set it again so the loop ends.
				interrupt();
			}catch(Exception ex){
				
			}
		}
	}
}
