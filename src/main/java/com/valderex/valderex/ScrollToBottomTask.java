/*
 * Runnable that scrolls the held ScrollView to its bottom when run; like any view call, it must
 * run on the UI thread.
 */
package com.valderex.valderex;

import android.widget.ScrollView;

class ScrollToBottomTask implements Runnable{
	private final ScrollView scrollView;
	final SoftSetActivity activity;

	ScrollToBottomTask(SoftSetActivity _act, ScrollView _sv){
		this.scrollView = _sv;
		this.activity = _act;
	}
	
	@Override public void run() {
		this.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
	}
}
