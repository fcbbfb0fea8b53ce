package com.valderex.customservice;

/**
 * When run, passes the stored text to the callback. The callback's return value is dropped.
 */
class StatusCallbackRunnable implements Runnable {
	final CustomServiceActivity activity;
	private final OnUpdateContactsListener callback;
    private final String message;
    
    StatusCallbackRunnable(CustomServiceActivity activity, OnUpdateContactsListener callback, String message) {
        this.activity = activity;
    	this.callback = callback;
        this.message = message;
    }
    
    @Override
    public void run()
    {
        callback.onUpdate(message);
    }
}
