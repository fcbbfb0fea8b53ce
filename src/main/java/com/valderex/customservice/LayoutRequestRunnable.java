/*
 * Asks the activity's send bar to lay itself out again, reaching the activity through the text
 * watcher.
 */
package com.valderex.customservice;

class LayoutRequestRunnable implements Runnable {
	final InputTextWatcher textWatcher;

	LayoutRequestRunnable(InputTextWatcher textWatcher) {
		this.textWatcher = textWatcher;
	}

	@Override
	public void run() {
		textWatcher.activity.sendLayout.requestLayout();
	}
}
