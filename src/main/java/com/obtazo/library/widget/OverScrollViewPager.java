package com.obtazo.library.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that keeps its own page and scroll bookkeeping (OverScrollPageChangeListener) and
 * tells an OnPagerOverScrollListener when the user drags past the first or the last page.
 */
public class OverScrollViewPager extends ViewPager {

	/** Hears drags past the ends: offsetPixels is negative before the first page. */
	public interface OnPagerOverScrollListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
	}

	ViewPager.OnPageChangeListener onPageChangeListener;
	int currentPage;
	int baseScrollX;
	int pageWidth;
	int scrollState = SCROLL_STATE_IDLE;
	private OnPagerOverScrollListener overScrollListener;
	private float downX;

	public OverScrollViewPager(Context context) {
		super(context);
		super.addOnPageChangeListener(new OverScrollPageChangeListener(this));
	}

	public OverScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.addOnPageChangeListener(new OverScrollPageChangeListener(this));
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.onPageChangeListener = listener;
	}

	public void setOnPagerOverScrollListener(OnPagerOverScrollListener listener) {
		this.overScrollListener = listener;
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
		currentPage = getCurrentItem();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		pageWidth = w + getPageMargin();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				if (overScrollListener != null && getAdapter() != null) {
					int dx = (int) (downX - ev.getX());
					int last = getAdapter().getCount() - 1;
					if ((currentPage == 0 && dx < 0) || (currentPage >= last && dx > 0)) {
						overScrollListener.onPageScrolled(currentPage, pageWidth > 0 ? (float) dx / pageWidth : 0, dx);
					}
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}
}
