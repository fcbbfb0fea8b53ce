/*
 * Acts only on message 500004. It shows the modify_psw_success toast through theApp.showToast and
 * then calls goBack(true) on the activity. Any other what value falls through and is ignored. If
 * the string lookup or the toast throws, goBack is skipped and the error is dropped.
 */
package com.valderex.valderex;

import android.os.Handler;
import android.os.Message;

/**
 * Feedback handler for the modify-password activity.
 */
class ModifyPswHandler extends Handler {
    final ModifyPswActivity activity;

    ModifyPswHandler(ModifyPswActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 500004:
                try {
                    String message = activity.getString(R.string.modify_psw_success);
                    theApp.showToast(this.activity, message, 16F, 2, 20, 60);
                    this.activity.goBack(true);
                    return;
                } catch (Exception ignored) {
                    return;
                }
            default:
                break;
        }
    }
}
