/*
 * Waits lockMode seconds, then stops the car alarm if it is no longer flagged playing, or else
 * posts message 600004 to the UI handler.
 */
package com.valderex.valderex;

class AudioDelayThread extends Thread{
	final AudioCompletionListener listener;
	AudioDelayThread(AudioCompletionListener _lsn){
		super();
		this.listener = _lsn;
	}
	
	@Override
	public void run(){
		try{
			Thread.sleep(theApp.lockMode * 1000);
			if(!theApp.carAlarmPlaying){
				theApp.stopCarAlarm();
			}else{
				if(theApp.uiHandler != null){
					theApp.uiHandler.sendEmptyMessage(600004);
				}
			}
		}catch(Exception ex){}
	}
}
