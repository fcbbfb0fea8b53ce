/*
 * Main-thread handler that drives destination entry by message code: 1 starts voice input, 2
 * copies destText into the edit field, 3 submits the destination and 0 closes the activity, while
 * other codes are ignored. Message 2 also starts a thread that posts 3 after 200 ms, so recognized
 * text is shown first and then submitted without user action.
 */
package com.valderex.valderex;

import android.os.Handler;
import android.os.Message;

class EnterDestMessageHandler extends Handler {

    final EnterDestActivity activity;

    EnterDestMessageHandler(EnterDestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.activity.startVoiceInput();
                break;

            case 2:
                // put recognized text into destination address
                try {
                    this.activity.destEdit.setText(this.activity.destText);
                    this.activity.destEdit.setSelection(this.activity.destText.length(),
                            this.activity.destText.length());

                    new EnterDestTextDelayThread(this).start();
                } catch (Exception ignore) {
                }
                break;

            case 3:
                this.activity.submitDest();
                break;

            case 0:
                this.activity.closeActivity();
                break;
        }
    }
}
