/*
 * Checks the registration form and starts registration. The checks run in a fixed order, and each
 * failure shows its own toast and stops: empty number, empty code, either password empty,
 * passwords differing, a number other than the one the code was sent to, and a code that differs
 * from the generated one. Only when every check passes does it call activity.registerAccount. The
 * number and code it compares against are the ones GetCodeClickListener stored on the page, and
 * CountdownTask clears them when the countdown ends.
 */
package com.valderex.customservice;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.valderex.valderex.R;

class RegisterSubmitListener implements View.OnClickListener{
    final RegisterActivity activity;

    RegisterSubmitListener(RegisterActivity activity)
    {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		// Every field is trimmed, so a password typed with surrounding spaces is stored without
		// them.
		activity.accountName = activity.numberEdit.getText().toString().trim();
		String verificationCode = activity.idCodeEdit.getText().toString().trim();
		activity.password = activity.passwordEdit.getText().toString().trim();
		String confirmPassword = activity.confirmPasswordEdit.getText().toString().trim();
		if (TextUtils.isEmpty(activity.accountName)){
			Toast.makeText(activity.context, R.string.feedback_identifyr_cannot_empty_telephone_number, 
					Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(verificationCode)){
			// 需要输入验证码
			Toast.makeText(activity.context, R.string.feedback_identifyr_cannot_empty_code, 
					Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(activity.password) ||
				TextUtils.isEmpty(confirmPassword)){
			// 需要输入密码
			Toast.makeText(activity.context, R.string.feedback_identifyr_cannot_empty_password, 
					Toast.LENGTH_LONG).show();
		} else if ((!TextUtils.isEmpty(activity.password) && !TextUtils.isEmpty(confirmPassword)) && !TextUtils.equals(activity.password, confirmPassword)){
			// 密码不一致
			Toast.makeText(activity.context, R.string.feedback_identifyr_password_different_error, 
					Toast.LENGTH_LONG).show();
		} else{
			// 检测输入手机号码是否与当前手机号码一致
			if (!activity.accountName.equals(activity.phoneNumber)){
				Toast.makeText(activity.context,
						activity.context.getResources().getString(R.string.feedback_identifyr_code_no_paired),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// 检测验证码是否一致
			if (!verificationCode.equals(activity.verificationCode)){
				Toast.makeText(activity.context,
						activity.context.getResources().getString(R.string.feedback_identifyr_code_error),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// 开始注册
			activity.registerAccount();
		}
	}

}
