/*
 * Click handler that reads the account into LoginActivity and, if it is not blank, opens the
 * barcode CaptureActivity for a result under request code 47820 with no transition animation; a
 * blank account shows the phone prompt instead.
 */
package com.valderex.customservice;

import android.content.Intent;
import android.view.View;

import com.valderex.valderex.R;
import com.alnora.barcodescanner.client.android.CaptureActivity;

class ScanClickListener implements View.OnClickListener {

    ScanClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        try {
            activity.hintView.setText("");
            activity.account = activity.accountEdit.getText().toString().trim();
            // Here password gets the account text, not the password field.
            activity.password = activity.account;
            if ("".equals(activity.account)) {
                activity.hintView.setText(R.string.feedback_login_input_phone);
            } else {
                Intent intent = new Intent(activity.context, CaptureActivity.class);
                activity.startActivityForResult(intent, 47820);
                // overridePendingTransition(0, 0) has to follow startActivityForResult to suppress
                // the animation for that launch.
                activity.overridePendingTransition(0, 0);
            }
        }
        catch(Exception e){e.printStackTrace();}
    }

    final LoginActivity activity;

}
