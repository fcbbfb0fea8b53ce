/*
 * Five seconds after a command is queued, checks its TaskEntry in pendingCmds. An entry marked
 * removed is dropped and counted as acknowledged; otherwise the miss count rises, and at five or
 * more message 70000 goes to the UI handler.
 */
package com.valderex.valderex;

class ItemCleanupThread extends Thread{
	private final long taskId;
	
	ItemCleanupThread(long _id){
		super();
		this.taskId = _id;
	}

	@Override public void run() {
		try{
			Thread.sleep(5000);
			// Holding the pendingCmds lock keeps the index found below valid until remove runs.
			synchronized(theApp.pendingCmds){
				int size = theApp.pendingCmds.size();
				if(size >= 1){
					int t = TaskEntry.findIndexById(theApp.pendingCmds, this.taskId);
					if(t >= 0 && t < size){
						TaskEntry item = theApp.pendingCmds.get(t);
						if(item != null){
							if(item.isRemoved()){
								theApp.pendingCmds.remove(t);
								try{
									synchronized(theApp.ackLock){
										if(theApp.ackMissCount > 0){
											theApp.ackMissCount--;
										}
										theApp.ackFlag = true;
									}
								}catch(Exception ex){}
							}else{
								theApp.ackMissCount++;
								if(theApp.ackMissCount >= 5)
									theApp.uiHandler.sendEmptyMessage(70000);
							}
						}
					}
				}
			}
		}catch(Exception ex){}
	}
}
