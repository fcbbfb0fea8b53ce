/*
 * Runs as a Timer tick for the verification-code button. Each run decrements the page's
 * countdownSeconds, builds the button label and posts it to the page's handler through
 * CountdownUiRunnable. Once the count drops below zero, it clears the stored phone number and code
 * so a later submit can no longer match them, and marks the run finished so the UI side cancels
 * the timer.
 */
package com.valderex.customservice;

import com.valderex.valderex.R;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
    final GetCodeClickListener clickListener;
    private final String initText;

    CountdownTask(GetCodeClickListener clickListener, String initText)
    {
        this.clickListener = clickListener;
        this.initText = initText;
    }

	@Override
	public void run() {
		boolean finished = false;
		clickListener.activity.countdownSeconds--;
		String showText = "";
		if (clickListener.activity.countdownSeconds >= 0){
			// The remaining seconds fill the format string; with smsType 1 the count starts at 60,
			// so the first tick shows 59.
			showText = String.format(initText, "" + clickListener.activity.countdownSeconds);
		} else{
			showText = clickListener.activity.context.getString(R.string.feedback_register_get_identifying_code);
			// 清空手机号码和验证码
			clickListener.activity.phoneNumber = "";
			clickListener.activity.verificationCode = "";
			finished = true;
		}
		Runnable runnable = new CountdownUiRunnable(this, finished, showText);
		clickListener.activity.handler.post(runnable);
	}
}
