/*
 * Waits lockMode seconds after a warning play ends, then stops control playback if warningPlaying
 * was cleared meanwhile, or else posts message 600003 to the UI handler.
 */
package com.valderex.valderex;

class PlayCountDelayThread extends Thread{
	final PlayCountCompletionListener listener;
	PlayCountDelayThread(PlayCountCompletionListener _lsn){
		super();
		this.listener = _lsn;
	}
	
	@Override
	public void run(){
		try{
			Thread.sleep(theApp.lockMode * 1000);
			if(!theApp.warningPlaying){
				theApp.stopControl();
			}else{
				if(theApp.uiHandler != null){
					theApp.uiHandler.sendEmptyMessage(600003);
				}
			}
		}catch(Exception ex){}
	}
}
