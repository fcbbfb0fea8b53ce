/*
 * Click handler on the login screen that reads the account and barcode fields into LoginActivity,
 * shows a hint when either is blank, and otherwise starts a LoginCheckTask with the activity and
 * its context.
 */
package com.valderex.customservice;

import android.view.View;

import com.valderex.valderex.R;

class BarcodeLoginClickListener implements View.OnClickListener {

    BarcodeLoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        try {
            activity.hintView.setText("");
            activity.account = activity.accountEdit.getText().toString().trim();
            // As in ScanClickListener, password receives the account text.
            activity.password = activity.account;
            activity.barcode = activity.barcodeEdit.getText().toString().trim();
            // The account is checked first, so with both fields blank only the phone prompt
            // appears; because of trimming, input made only of spaces counts as blank.
            if ("".equals(activity.account)) {
                activity.hintView.setText(R.string.feedback_login_input_phone);
            } else if ("".equals(activity.barcode)) {
                activity.hintView.setText(R.string.feedback_login_input_barcode);
            } else {
                try {
                    LoginCheckTask loginCheckTask = new LoginCheckTask(activity, activity.context);
                    loginCheckTask.execute(new String[0]);
                }
                catch (Exception e){}
            }
        }
        catch(Exception e){e.printStackTrace();}
    }

    final LoginActivity activity;

}
