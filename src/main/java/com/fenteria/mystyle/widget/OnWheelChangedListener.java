package com.fenteria.mystyle.widget;

/**
 * 滚轮 事件监听
 * 
 */
public interface OnWheelChangedListener {
	/**
	 * 事件监听器的实现时,将会调用和新的值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
