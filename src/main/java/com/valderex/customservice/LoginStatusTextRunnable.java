package com.valderex.customservice;

/**
 * Sets the LoginCheckTask hint on the UI thread. If useResId is true, the hint shows
 * the resource id; otherwise it shows the text.
 */
class LoginStatusTextRunnable implements Runnable {

    LoginStatusTextRunnable(LoginCheckTask task, boolean useResId, int resId, String msg) {
        this.task = task;
        this.useResId = useResId;
        this.textResId = resId;
        this.text = msg;
    }

    @Override
    public void run() {
        if (useResId){
            task.activity.hintView.setText(textResId);
        }
        else{
            task.activity.hintView.setText(text);
        }
    }

    final LoginCheckTask task;

    private final boolean useResId;
    private final int textResId;
    private final String text;

}
