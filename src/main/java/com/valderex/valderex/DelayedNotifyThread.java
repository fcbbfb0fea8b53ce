/*
 * Sleeps three seconds, then posts message 300101 to the UI handler if one is set.
 */
package com.valderex.valderex;

class DelayedNotifyThread extends Thread{
	@Override
	public void run(){
		try{
			Thread.sleep(3000);
			if(theApp.uiHandler != null)
				theApp.uiHandler.sendEmptyMessage(300101);
		}catch(Exception ex){
			
		}
	}
}
