package com.fenteria.mystyle.widget;

/**
 * 滚动事件的接口
 * 
 */
public interface OnWheelScrollListener {
	/**
	 * 滚动开始调用的回调
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * 滚动完成时调用的回调
	 */
	void onScrollingFinished(WheelView wheel);
}
