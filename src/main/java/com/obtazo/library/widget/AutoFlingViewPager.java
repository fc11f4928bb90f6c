package com.obtazo.library.widget;

import android.content.Context;

/**
 * AutoScrollViewPager under the names the banner screens use: startAutoFling/stopAutoFling, and
 * an OnViewPagerScrollListener told when the pager turns a page by itself.
 */
public class AutoFlingViewPager extends AutoScrollViewPager {

	public interface OnViewPagerScrollListener extends OnRefreshCallback {
		void onViewPagerScroll();

		@Override
		default void onRefresh() {
			onViewPagerScroll();
		}
	}

	public AutoFlingViewPager(Context context) {
		super(context);
	}

	public void startAutoFling() {
		startAutoScroll();
	}

	public void stopAutoFling() {
		stopAutoScroll();
	}
}
