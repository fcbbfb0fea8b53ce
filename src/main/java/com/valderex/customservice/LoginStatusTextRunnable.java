package com.valderex.customservice;

/**
 * Sets the LoginCheckTask hint on the UI thread. If the success field holds true, the hint shows
 * the resource id; otherwise it shows the text.
 */
class LoginStatusTextRunnable implements Runnable {

    LoginStatusTextRunnable(LoginCheckTask task, boolean enabled, int resId, String msg) {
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

    final LoginCheckTask task;

    private final boolean success;
    private final int textResId;
    private final String text;

}
