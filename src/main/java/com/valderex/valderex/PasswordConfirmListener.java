/*
 * Checks the two password fields in the dialog view. If both hold at least six characters and
 * match, it closes pswDialog and either sends or stores the password. In pair mode each confirm
 * adds one to BtSetActivity's pendingCount, and reaching 3 opens the exit dialog with
 * paired_failed. Outside pair mode the count resets to zero.
 */
package com.valderex.valderex;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

/**
 * 配对窗口中，确认密码之点击响应。
 */
class PasswordConfirmListener implements View.OnClickListener {
    private final BtSetActivity activity;
    private final View view;
    /**
     * true calls setPasswordAndSend and counts the attempt; false calls setPassword and resets
     * pendingCount.
     */
    private final boolean pairMode;

    PasswordConfirmListener(BtSetActivity activity, View view, boolean pairMode) {
        this.activity = activity;
        this.view = view;
        this.pairMode = pairMode;
    }

    @Override
    public void onClick(View v) {
        try {
            String psw1 = ((EditText) this.view.findViewById(R.id.modify_psw_edit)).getText().toString();
            Log.d(this.activity.tag, "Psw1 length: " + psw1.length());
            // The length test already rejects an empty string. For example, a five-character first
            // entry shows input_new_psw and stops before the second field is read.
            if ((!psw1.equals("")) && (psw1.length() >= 6)) {
                String psw2 = ((EditText) this.view.findViewById(R.id.confirm_modify_psw_edit)).getText().toString();
                Log.d(this.activity.tag, "Psw2 length: " + psw2.length());
                if ((!psw2.equals("")) && (psw2.length() >= 6)) {
                    if (!psw1.equals(psw2)) {
                        String content = this.activity.getString(R.string.psw_not_same);
                        theApp.showToast(this.activity, content, 16, 2, 20, 60);
                        return;
                    }
                    this.activity.pswDialog.dismiss();

                    if (this.pairMode) {
                        theApp.setPasswordAndSend(psw1);
                        this.activity.pendingCount += 1;
                        // Counting from zero, the third confirm in pair mode makes pendingCount 3
                        // and shows the exit dialog; any later confirm shows it again.
                        if (this.activity.pendingCount >= 3) {
                            this.activity.showExitDialog(R.string.paired_failed);
                        }                        
                    } else {
                        theApp.setPassword(psw1);
                        this.activity.pendingCount = 0;
                    }
                } else {
                    String content = this.activity.getString(R.string.input_new_psw_again);
                    theApp.showToast(this.activity, content, 16, 2, 20, 60);
                    return;
                }
            } else {
                String content = this.activity.getString(R.string.input_new_psw);
                theApp.showToast(this.activity, content, 16, 2, 20, 60);
                return;
            }
        } catch (Exception e) {
        }
    }
}
