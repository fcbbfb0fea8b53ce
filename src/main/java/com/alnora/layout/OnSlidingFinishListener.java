/*
 * Callback that SlidingFinishLayout calls when a slide-out scroll it started on release ends.
 */
package com.alnora.layout;

/**
 * 侧滑完成退出时的监听类，用于处理退出操作
 * 
 */
public interface OnSlidingFinishListener {
	public void onSlidingFinish();
}
