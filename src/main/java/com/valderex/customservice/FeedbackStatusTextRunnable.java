package com.valderex.customservice;

/**
 * Sets the login hint on the UI thread. If the success field, which holds the constructor's
 * enabled argument, is true, the hint shows the resource id; otherwise it shows the text.
 */
class FeedbackStatusTextRunnable implements Runnable {

    FeedbackStatusTextRunnable(FeedbackLoginTask task, boolean enabled, int resId, String msg) {
        this.task = task;
        this.success = enabled;
        this.textResId = resId;
        this.text = msg;
    }

    @Override
    public void run() {
        if (success){
            task.activity.hintView.setText(textResId);
        }
        else{
            task.activity.hintView.setText(text);
        }
    }

    final FeedbackLoginTask task;

    private final boolean success;
    private final int textResId;
    private final String text;

}
