/*
 * Makes the service screen's contact adapter invalidate its data, so its list rebuilds every row.
 */
package com.valderex.customservice;

class AdapterRefreshRunnable implements Runnable {
	final CustomServiceActivity activity;
	
	AdapterRefreshRunnable(CustomServiceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.contactAdapter.notifyDataSetInvalidated();
	}
}
