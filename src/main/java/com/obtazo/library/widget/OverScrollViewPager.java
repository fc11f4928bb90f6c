package com.obtazo.library.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.lang.reflect.Field;

/**
 * ViewPager that keeps its own page and scroll bookkeeping (OverScrollPageChangeListener) and
 * tells an AutoScrollCallback (OnPagerOverScrollListener) when the user drags past the first or the
 * last page.
 */
public class OverScrollViewPager extends ViewPager {

	/**
	 * AutoScrollCallback under the names the pager screens use: onLeft when the user drags past
	 * the first page, onRight past the last. Returning true takes the rest of that drag.
	 */
	public interface OnPagerOverScrollListener extends AutoScrollCallback {
		boolean onRight();

		boolean onLeft();

		@Override
		default boolean canPullDown() {
			return onLeft();
		}

		@Override
		default boolean canPullUp() {
			return onRight();
		}
	}

	ViewPager.OnPageChangeListener onPageChangeListener;
	int currentPage;
	int baseScrollX;
	int pageWidth;
	int scrollState = SCROLL_STATE_IDLE;
	private AutoScrollCallback overScrollListener;
	private OnViewPagerChangeListener itemClickListener;
	/** Set once the current drag has been reported past an end, so it is reported only once. */
	private boolean overScrollReported;
	/** Set once the listener has taken the current drag; its later moves are consumed here. */
	private boolean overScrollTaken;
	private float tapDownX, tapDownY;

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

	public void setOnPagerOverScrollListener(AutoScrollCallback listener) {
		this.overScrollListener = listener;
	}

	/** The listener hears a tap on a page, with the page's index. */
	public void setOnPagerItemClickListener(OnViewPagerChangeListener listener) {
		this.itemClickListener = listener;
	}

	/**
	 * Page changes animate over duration ms: a SlowScroller takes the place of ViewPager's own
	 * scroller. If the field cannot be reached the stock scroller stays.
	 */
	public void setDuration(int duration) {
		SlowScroller scroller = new SlowScroller(getContext());
		scroller.duration = duration;
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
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

	/**
	 * Sees every touch, also those a page's own views take, so a tap on a page is heard here.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				tapDownX = ev.getX();
				tapDownY = ev.getY();
				overScrollReported = false;
				overScrollTaken = false;
				break;
			case MotionEvent.ACTION_UP:
				int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
				if (itemClickListener != null && Math.abs(ev.getX() - tapDownX) < slop
						&& Math.abs(ev.getY() - tapDownY) < slop) {
					itemClickListener.onViewPagerChanged(this, getCurrentItem());
				}
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				overScrollReported = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (overScrollTaken) {
					return true;
				}
				if (overScrollListener != null && getAdapter() != null) {
					int dx = (int) (tapDownX - ev.getX());
					int last = getAdapter().getCount() - 1;
					// A drag of a fifth of a page past an end is reported, once per drag: dx < 0
					// before the first page (pull down), dx > 0 after the last (pull up).
					if (!overScrollReported && Math.abs(dx) > pageWidth / 5
							&& ((currentPage == 0 && dx < 0) || (currentPage >= last && dx > 0))) {
						overScrollReported = true;
						boolean taken = dx < 0 ? overScrollListener.canPullDown() : overScrollListener.canPullUp();
						if (taken) {
							overScrollTaken = true;
							return true;
						}
					}
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}
}
