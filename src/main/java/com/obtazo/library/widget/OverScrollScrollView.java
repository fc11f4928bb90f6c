/*
 * Reworks ScrollView so that touch drags move the content only through the GestureDetector.
 * onScroll tracks overScrollOffset as the absolute scroll Y and applies it through onOverScrolled,
 * moving it 1:1 inside the content and at a third of the travel past either end. overScrollBy
 * skips the superclass's scrolling for touch moves. On release, and after flings run on the
 * class's own OverScroller, springBack animates any position outside the content back to the
 * nearest edge, with computeScroll applying the scroller's values each frame.
 */
package com.obtazo.library.widget;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.OverScroller;
import android.widget.ScrollView;

import com.obtazo.library.callback.OnViewLayoutListener;
import com.obtazo.library.lifecycle.StateSaver;
import com.obtazo.library.util.DisplayUtil;

/**
 * 通过GestureDetector处理手势，实现OverScroll回弹效果的ScrollView
 * 在GestureDetector.OnGestureListener的回调函数中处理OverScroll效果
 */
public final class OverScrollScrollView extends ScrollView implements GestureDetector.OnGestureListener, StateSaver {

	private android.widget.ProgressBar loadingProgress;

	/**
	 * Shows a progress bar centered over the window while the content loads. The context must be
	 * an Activity.
	 */
	public void showProgress() {
		if (loadingProgress == null) {
			loadingProgress = new android.widget.ProgressBar(getContext());
			int size = DisplayUtil.dpToPxInt(30);
			android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(size, size);
			lp.gravity = android.view.Gravity.CENTER;
			loadingProgress.setLayoutParams(lp);
		}
		if (loadingProgress.getParent() == null) {
			android.view.ViewGroup parent = (android.view.ViewGroup) ((android.app.Activity) getContext())
					.getWindow().getDecorView();
			parent.addView(loadingProgress);
		}
	}

	public void hideProgress() {
		// Removes the bar from whatever parent holds it.
		if (loadingProgress != null && loadingProgress.getParent() != null) {
			((android.view.ViewGroup) loadingProgress.getParent()).removeView(loadingProgress);
		}
	}


	/**
	 * 根据Move事件判断手势是否上滑或者下滑的实现类
	 */
	private GestureDetector gestureDetector;
	/**
	 * 滚动的Scroller实现类，处理回弹的
	 */
	private OverScroller scroller;
	/**
	 * 记录当前OverScroll偏移量的标记字段
	 */
	private float overScrollOffset;
	/**
	 * 手指触摸按下的标记
	 */
	private boolean touching;
	/**
	 * 滚动监听器
	 */
	private OnViewLayoutListener scrollListener;

	public OverScrollScrollView(Context context) {
		super(context);
		init();
	}

	public OverScrollScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OverScrollScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setFadingEdgeLength(0);
		setOverScrollMode(OVER_SCROLL_NEVER);
		gestureDetector = new GestureDetector(getContext(), this);
		scroller = new OverScroller(getContext());
	}

	private boolean isAtTop() {
		return !canScrollVertically(-1);
	}

	private boolean isAtBottom() {
		return !canScrollVertically(1);
	}

	/**
	 * Returns true when it starts an animation. Above the top, it returns to 0. Past the bottom of
	 * taller content, it returns to the last full page, e.g. a view of 800, a child of 2000 and an
	 * offset of 1300 give dy -100, ending at 1200. For content shorter than the view, any positive
	 * offset returns to 0.
	 */
	protected boolean springBack() {
		if (getChildCount() > 0) {
			if (overScrollOffset < 0) {
				scroller.startScroll(0, (int) overScrollOffset, 0, -(int) overScrollOffset, 400);
				invalidate();
				return true;
			} else if (overScrollOffset > 0) {
				int height = getHeight();
				int childHeight = getChildAt(0).getHeight();
				if (childHeight > height) {
					if ((overScrollOffset + height > childHeight)) {
						scroller.startScroll(0, (int) overScrollOffset, 0, childHeight - height - (int) overScrollOffset, 400);
						invalidate();
						return true;
					}
				} else {
					scroller.startScroll(0, (int) overScrollOffset, 0, -(int) overScrollOffset, 400);
					invalidate();
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			overScrollOffset = scroller.getCurrY();
			onOverScrolled(0, (int) overScrollOffset, false, false);
			postInvalidate();
		} else if (!touching) {
			springBack();
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		scroller.abortAnimation();
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (getChildCount() > 0) {
			// Flings from the current scroll position, bounded 50dp beyond each end; if 50dp is
			// 150px, a 2000 child in an 800 view gives the range -150 to 1350.
			int mOverflingDistance = DisplayUtil.dpToPxInt(50);
			scroller.fling(0, getScrollY(), 0, (int) -velocityY, 0, 0, -mOverflingDistance, getChildAt(0).getHeight() - getHeight() + mOverflingDistance);
			invalidate();
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Every event also reaches onTouchEvent, so the gesture detector tracks gestures that end
		// up at children.
		onTouchEvent(event);
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		return super.onSaveInstanceState();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		boolean atTop = isAtTop();
		boolean atBottom = isAtBottom();
		// The largest in-range scroll position; the bottom branch clamps the offset so it cannot
		// fall back below it.
		int bottom = getChildAt(0).getHeight() - getHeight();
		if (atTop && atBottom) {
			overScrollOffset += distanceY / 3;
		} else if ((atTop && distanceY < 0) || overScrollOffset < 0) { // 滚动到头部再向下滚动
			overScrollOffset += distanceY / 3;
			if (overScrollOffset > 0)
				overScrollOffset = 0;
		} else if ((atBottom && distanceY > 0) || overScrollOffset > bottom) { // 滚动到底部再向上滚动
			overScrollOffset += distanceY / 3;
			if (overScrollOffset < bottom) {
				overScrollOffset = bottom;
			}
		} else {
            // Inside the content, the offset follows the finger 1:1.
            overScrollOffset += distanceY;
		}
		onOverScrolled(0, (int) overScrollOffset, false, false);
		return true;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (this.scrollListener != null) {
			scrollListener.onViewLayout(this, l, t, oldl, oldt);
		}
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touching = true;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touching = false;
				// When a spring-back starts, the release is consumed and ScrollView does not see
				// it.
				if (springBack()) {
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Touch moves are reported as done without scrolling; other callers get a third of the
		// view height as their vertical overscroll limit.
		return isTouchEvent ? true : super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
				scrollRangeY, maxOverScrollX, getHeight() / 3, isTouchEvent);
	}

	public void setOnScrollListener(OnViewLayoutListener listener) {
		this.scrollListener = listener;
	}
}
