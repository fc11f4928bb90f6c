package com.fenteria.mystyle.widget;

/**
 * 滚轮点击事件监听
 * 
 */
public interface OnWheelClickedListener {
	/**
     * 当前滚轮项目的点击
     * 
     * @param wheel
     *            滚轮控制事件
     * @param itemIndex
     *            项目索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
