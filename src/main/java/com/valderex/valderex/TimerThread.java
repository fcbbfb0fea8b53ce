/*
 * Ticks roughly every millisecond while searching. At 30000 ticks, which is at least thirty
 * seconds, it resets the count and posts 300101 once unless a retry is already pending.
 */
package com.valderex.valderex;

class TimerThread extends Thread{
	private volatile boolean running = false;
	
	public void setRunning(boolean r){
		this.running = r;
	}
	
	@Override public void run() {
		while(running && !isInterrupted()){
			try{
				Thread.sleep(1);
				if(theApp.searching){
					theApp.searchCount++;
					if(theApp.searchCount >= 30000){
						if(theApp.searchCount % 30 * 1000 == 0){
							theApp.searchCount = 0;
							if(!theApp.retryPending){
								// Set before posting, so later rounds post nothing until something
								// clears it.
								theApp.retryPending = true;
								if(theApp.uiHandler != null){
									theApp.uiHandler.sendEmptyMessage(300101);
								}
							}
						}
					}
				}
			}catch(Exception ex){
				
			}
		}
	}
}
