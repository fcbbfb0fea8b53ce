/*
 * Posts messages 9, 10, 11 and then 0 to the activity's handler, 100 ms apart, so three commands
 * go out in order before exitActivity(true) runs. An interrupt during any sleep stops the
 * remaining posts.
 */
package com.valderex.valderex;

class BtSequenceThread extends Thread {
	BtSequenceThread(BtSetHandler handler) {
	    super();
		this.handler = handler;
    }

	final BtSetHandler handler;

    @Override
    public void run() {
        try {
            Thread.sleep(100);
            this.handler.activity.handler.sendEmptyMessage(9);
            Thread.sleep(100);
	        this.handler.activity.handler.sendEmptyMessage(10);
            Thread.sleep(100);
	        this.handler.activity.handler.sendEmptyMessage(11);
            Thread.sleep(100);
	        this.handler.activity.handler.sendEmptyMessage(0);
        } catch (Exception e) {
        }
    }
}
