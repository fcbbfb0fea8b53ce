/*
 * Refreshes the message list and selects its last row so the newest message comes into view.
 */
package com.valderex.customservice;

class ScrollToBottomRunnable implements Runnable {
	final ChatActivity activity;

	ScrollToBottomRunnable(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.adapter.notifyDataSetChanged();
		activity.messageList.setSelection(activity.adapter.getCount() - 1);
	}
}
