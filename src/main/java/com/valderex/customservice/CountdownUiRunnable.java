package com.valderex.customservice;

class CountdownUiRunnable implements Runnable {
    final CountdownTask countdownTask;
    private final boolean finished;
    private final String text;

    CountdownUiRunnable(CountdownTask countdownTask, boolean flag, String s)
    {
        this.countdownTask = countdownTask;
        finished = flag;
        text = s;
    }

	@Override
	public void run() {
		if (finished){
			// 结束计时器
			countdownTask.clickListener.activity.countdownTimer.cancel();
			countdownTask.clickListener.activity.countdownTimer = null;
		}
		// 设置文本
		countdownTask.clickListener.activity.idCodeButton.setText(text);
		countdownTask.clickListener.activity.idCodeButton.setEnabled(finished);
	}

}
