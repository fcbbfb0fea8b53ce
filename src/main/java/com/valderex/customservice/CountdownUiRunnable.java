/*
 * Applies one countdown tick on the handler's thread by setting the button text. The button is
 * enabled only on the final tick, which also cancels and drops the page's timer so a new code
 * request can start a fresh one.
 */
package com.valderex.customservice;

class CountdownUiRunnable implements Runnable {
    final CountdownTask countdownTask;
    private final boolean finished;
    private final String text;

    CountdownUiRunnable(CountdownTask countdownTask, boolean finished, String text)
    {
        this.countdownTask = countdownTask;
        this.finished = finished;
        this.text = text;
    }

	@Override
	public void run() {
		if (finished){
			// 结束计时器
			countdownTask.clickListener.activity.countdownTimer.cancel();
			// A null timer tells GetCodeClickListener that no countdown is running.
			countdownTask.clickListener.activity.countdownTimer = null;
		}
		// 设置文本
		countdownTask.clickListener.activity.idCodeButton.setText(text);
		countdownTask.clickListener.activity.idCodeButton.setEnabled(finished);
	}

}
