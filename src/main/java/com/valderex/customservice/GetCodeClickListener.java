/*
 * Handles the get-code button on the registration page. It reads the phone number, makes a
 * six-digit code, sends it by SMS and, if sending succeeds, starts a countdown that keeps the
 * button disabled. The code and number are stored on the page: RegisterSubmitListener later
 * compares the user's input with them, and CountdownTask clears them when the countdown runs out.
 */
package com.valderex.customservice;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.valderex.valderex.R;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

class GetCodeClickListener implements View.OnClickListener{
    final RegisterActivity activity;

    GetCodeClickListener(RegisterActivity activity)
    {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		activity.accountName = activity.numberEdit.getText().toString().trim();
		if (!TextUtils.isEmpty(activity.accountName)){
			Toast.makeText(activity.context, 
					R.string.feedback_identifyr_get_submit_wait,
					Toast.LENGTH_SHORT).show();
			// 随机生成验证码
			double random = new SecureRandom().nextDouble() * 9 + 1;
			activity.verificationCode = "" + ((int)(random * 100000));
			HashMap result = null;
			boolean smsOk = false;
			try{
				// Records the number the code was sent to, so a submit with a different number is
				// refused.
				activity.phoneNumber = activity.accountName;
				// Any exception leaves result null, which is treated as a failed send.
				result = activity.smsSender.sendSms(activity.phoneNumber, activity.templateId, new String[] {activity.verificationCode, "" + activity.smsType});
			} catch (Exception exp){
			}
			if (null != result && result.containsKey("statusCode")){
				 Object statusCode = result.get("statusCode");
				 // Only the exact status string "000000" counts as sent; a missing key or any
				 // other value shows the failure toast.
				 if ("000000".equals(statusCode)){
					 // 发送短信成功
					 smsOk = true;
				 }
			}
			if (smsOk){
				Toast.makeText(activity.context, R.string.feedback_identifyr_get_code_send, Toast.LENGTH_LONG).show();
				// 开启倒计时
				if (null != activity.countdownTimer){
					activity.countdownTimer.cancel();
					activity.countdownTimer = null;
				}
				// Always true after the block above; the button stays disabled until the final
				// tick enables it again.
				if (null == activity.countdownTimer){
					activity.idCodeButton.setEnabled(false);
					activity.countdownSeconds = 60 * activity.smsType;
					final String initText = activity.context.getString(
							R.string.feedback_identifyr_rest_second);
					activity.countdownTimer = new Timer();
					TimerTask task = new CountdownTask(this, initText);
					// First tick after 10 ms, then one every 1000 ms; for example smsType 1 gives
					// 60 seconds, so the ticks show 59 down to 0, then the reset label.
					activity.countdownTimer.schedule(task, 10, 1000);
				}
			} else{
				// 发送短信失败
				Toast.makeText(activity.context, R.string.feedback_identifyr_get_submit_failed,
						Toast.LENGTH_LONG).show();
			}
		} else{
			Toast.makeText(activity.context, 
					R.string.feedback_identifyr_cannot_empty_telephone_number,
					Toast.LENGTH_LONG).show();
		}
	}
	
}
