/*
 * Validates the three password fields of ModifyPwdActivity and, when every check passes, starts a
 * ChangePasswordTask with the old and new passwords. Each failed check shows a long toast and
 * returns, so only the first failure is reported.
 */
package com.valderex.customservice;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.valderex.valderex.R;

class ChangePwdClickListener implements View.OnClickListener {

    ChangePwdClickListener(ModifyPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String oldPassword = activity.oldPasswordEdit.getText().toString().trim();
        String newPassword = activity.newPasswordEdit.getText().toString().trim();
        String confirmPassword = activity.confirmPasswordEdit.getText().toString().trim();
        // All three empty checks share one message, and because the fields are trimmed, a field
        // holding only spaces also counts as empty.
        if (TextUtils.isEmpty(oldPassword)){
            Toast.makeText(activity.context, R.string.feedback_identifyr_cannot_empty_password,
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(newPassword)){
            Toast.makeText(activity.context, R.string.feedback_identifyr_cannot_empty_password,
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(confirmPassword)){
            Toast.makeText(activity.context, R.string.feedback_identifyr_cannot_empty_password,
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (!TextUtils.equals(newPassword, confirmPassword)){
            Toast.makeText(activity.context, R.string.password_nomatch,
                    Toast.LENGTH_LONG).show();
            return;
        }
        // The old password is compared here against the value the custom service returns from
        // getStrMsgMePwd, so a mismatch stops before any task is started.
        if (!TextUtils.equals(activity.app.getCustomService().getStrMsgMePwd(), oldPassword)){
            Toast.makeText(activity.context, R.string.password_invalidpassword,
                    Toast.LENGTH_LONG).show();
            return;
        }
        ChangePasswordTask task = new ChangePasswordTask(activity,
                activity.context, oldPassword, newPassword);
        task.execute(new String[0]);
    }

    final ModifyPwdActivity activity;

}
