/*
 * Passes a received chunk to theApp.feedRxBytes as its own right-sized array, with the same checks
 * as BtSetByteCopyRunnable and ChargerByteCopyRunnable.
 */
package com.valderex.valderex;

class SoftSetByteCopyTask implements Runnable{
	final SoftSetActivity activity;
	private final int length;
	private final byte[] data;
	SoftSetByteCopyTask(SoftSetActivity _act, int _len, byte[] _data){
		this.activity = _act;
		this.length = _len;
		this.data = _data;
	}
	
	@Override public void run() {
		byte[] bytes = null;
		try{
			// Only a positive length no larger than data is fed; anything else is dropped
			// silently. The copy holds exactly length bytes.
			if(this.length > 0){
				if(this.data != null && this.length <= this.data.length){
					// For example, a length of 3 over a 64-byte data array feeds a 3-byte copy of
					// data[0..2].
					bytes = new byte[this.length];
					System.arraycopy(this.data, 0, bytes, 0, this.length);
					theApp.feedRxBytes(this.length, bytes);
				}
			}
		}catch(Exception ex){}
	}
}
