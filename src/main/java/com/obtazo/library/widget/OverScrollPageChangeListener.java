/*
 * Passes ViewPager page events on to OverScrollViewPager's own listener while keeping its
 * currentPage, scrollState and baseScrollX up to date. baseScrollX moves by whole page widths on
 * each page change and is set back to the real scroll offset whenever scrolling goes idle.
 */
package com.obtazo.library.widget;

import android.support.v4.view.ViewPager;

class OverScrollPageChangeListener implements ViewPager.OnPageChangeListener {
	
	final OverScrollViewPager viewPager;
	
	OverScrollPageChangeListener(OverScrollViewPager viewPager) {
		this.viewPager = viewPager;
	}
	
	/**
	 * 页面滚动时，回调用户自己注册的滚动监听器
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (viewPager.onPageChangeListener != null) {
			viewPager.onPageChangeListener.onPageScrolled(position, positionOffset,
					positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Selecting the page that is already current changes nothing. The user listener is called
		// before currentPage is updated, so during that call currentPage still holds the old page.
		if (position != viewPager.currentPage) {
			if (viewPager.onPageChangeListener != null) {
				viewPager.onPageChangeListener.onPageSelected(position);
			}

			// 按页数差校正基准滚动位置
			viewPager.baseScrollX += ((position - viewPager.currentPage) * viewPager.pageWidth);

			// Example: moving from page 1 to page 3 with a pageWidth of 720 adds 1440 to
			// baseScrollX above.
			viewPager.currentPage = position;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Stored before forwarding, so the user listener sees the new state.
		viewPager.scrollState = state;
		
		if (viewPager.onPageChangeListener != null) {
			viewPager.onPageChangeListener.onPageScrollStateChanged(state);
		}

		if (viewPager.scrollState == ViewPager.SCROLL_STATE_IDLE) {
			viewPager.baseScrollX = viewPager.getScrollX();
		}
	}
}
