/*
 * Checks the two password fields of the modify-password dialog in order. The first must have at
 * least 6 characters, the second must also have at least 6, and the two must match. Each failed
 * check shows its own toast and leaves the dialog open. On success, the dialog closes and
 * theApp.setPassword stores the new value.
 */
package com.valderex.valderex;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

class PasswordModifyClickListener implements View.OnClickListener {
    final MainActivity activity;
    private final View view;

    PasswordModifyClickListener(MainActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        try {
            String password = ((EditText) (view.findViewById(R.id.modify_psw_edit))).getText().toString();
            // Only a mask is logged, so the typed password never reaches the log.
            Log.d(activity.logTag, "Psw1: ***");
            // The length check already rejects the empty string. For example, "abc12" has 5
            // characters and gets the input_new_psw toast.
            if (!password.equals("") && password.length() >= 6) {
                String confirmPassword = ((EditText) (view.findViewById(R.id.confirm_modify_psw_edit))).getText().toString();
                Log.d(activity.logTag, "Psw2: ***");
                if (!confirmPassword.equals("") && confirmPassword.length() >= 6) {
                    // For example, "abcdef" against "abcdeg" passes both length checks but gets
                    // the psw_not_same toast.
                    if (!password.equals(confirmPassword)) {
                        String message = activity.getString(R.string.psw_not_same);
                        theApp.showToast(activity, message, 16F, 2, 20, 60);
                        return;
                    }
                    activity.modifyPswDialog.dismiss();
                    theApp.setPassword(password);
                    return;
                }
                String message = activity.getString(R.string.input_new_psw_again);
                theApp.showToast(activity, message, 16F, 2, 20, 60);
                return;
            }
            String message = activity.getString(R.string.input_new_psw);
            theApp.showToast(activity, message, 16F, 2, 20, 60);
            return;
        } catch (Exception exception) {
            return;
        }
    }
}
