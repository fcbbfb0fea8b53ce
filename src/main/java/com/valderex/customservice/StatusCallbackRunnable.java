package com.valderex.customservice;

/**
 * When run, passes the stored text to the predicate. The predicate's return value is dropped.
 */
class StatusCallbackRunnable implements Runnable {
	final CustomServiceActivity activity;
	private final StringPredicate callback;
    private final String message;
    
    StatusCallbackRunnable(CustomServiceActivity activity, StringPredicate predicate, String s) {
        this.activity = activity;
    	callback = predicate;
        message = s;
    }
    
    @Override
    public void run()
    {
        callback.matches(message);
    }
}
