package com.valderex.customservice;

/**
 * When run, passes the stored text to the callback. The callback's return value is dropped.
 */
class StatusCallbackRunnable implements Runnable {
	final CustomServiceActivity activity;
	private final OnUpdateContactsListener callback;
    private final String message;
    
    StatusCallbackRunnable(CustomServiceActivity activity, OnUpdateContactsListener callback, String s) {
        this.activity = activity;
    	this.callback = callback;
        message = s;
    }
    
    @Override
    public void run()
    {
        callback.onUpdate(message);
    }
}
