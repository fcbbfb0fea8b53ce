/*
 * Click handler for the password login: it copies the trimmed account and password fields into
 * LoginActivity, shows a toast when either is empty, and otherwise starts a LoginTask.
 */
package com.valderex.customservice;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.valderex.valderex.R;

class LoginClickListener implements View.OnClickListener {

    LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.account = activity.accountEdit.getText().toString().trim();
        // password holds the trimmed password field here. LoginTask passes it to login as the second
        // argument.
        activity.password = activity.passwordEdit.getText().toString().trim();
        // The account is checked first, so with both fields empty only the telephone-number toast
        // appears; a field holding only spaces counts as empty after trimming.
        if (TextUtils.isEmpty(activity.account)) {
            Toast.makeText(
                    activity.context,
                    R.string.feedback_identifyr_cannot_empty_telephone_number,
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(activity.password)) {
            Toast.makeText(activity.context, R.string.feedback_identifyr_cannot_empty_password,
                    Toast.LENGTH_LONG).show();
            return;
        }
        LoginTask task = new LoginTask(activity, activity.context);
        task.execute(new String[0]);
    }

    final LoginActivity activity;

}
