/*
 * RelativeLayout that wraps one list or scroll view under a hidden header and turns drags past the
 * content's top or bottom edge into a scroll of the whole layout. Because it intercepts every
 * touch, onTouchEvent decides per event whether the gesture detector's onScroll consumes it as a
 * pull or whether it is handed to the content. A downward pull released past the header's height
 * moves state to 4, keeps the header shown by adding its height to the top padding and calls the
 * OnRefreshListener; endRefresh removes that padding and slides the header away. The gesture
 * detector and scroller exist only while attached to a window.
 */
package com.obtazo.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.obtazo.library.R;
import com.obtazo.library.callback.OnRefreshListener;
import com.obtazo.library.lifecycle.DataListAdapter;
import com.obtazo.library.lifecycle.RefreshableView;
import com.obtazo.library.util.ViewUtils;

/**
 * 下拉列表刷新视图
 */
public class PullToRefreshLayout extends RelativeLayout implements GestureDetector.OnGestureListener, RefreshableView {
	/**
	 * The content view; code checks listView first and falls back to scrollView.
	 */
	protected AbsListView listView;
	protected ScrollView scrollView;
	/**
	 * Accumulated pull offset, fed straight to scrollTo: negative when the content is pulled down
	 * at its top, positive when pulled up at its bottom.
	 */
	protected float pullDistance;
	/**
	 * Created in onAttachedToWindow and nulled on detach; drives the settle animations applied in
	 * computeScroll.
	 */
	protected Scroller scroller;
	// 2: pulling, 3: pulled far enough to refresh on release, 4: refreshing
	protected int state = 2;
	/**
	 * Arrow half-turns built in initHeader; the pair is chosen by updateHeaderArrow.
	 */
	protected RotateAnimation flipUpAnimation;
	protected RotateAnimation flipDownAnimation;
	protected View headerView;
	/**
	 * When false, pulls still move the layout but the arrow never flips and neither release nor
	 * autoRefresh starts a refresh.
	 */
	protected boolean freshable = true;
	private OnRefreshListener refreshListener;
	private GestureDetector gestureDetector;
	/**
	 * Measured in addHeaderView; it stays zero until then, which is what lets initContentLayout
	 * run its setup.
	 */
	private int headerHeight;
	private ImageView arrowImage;
	private ProgressBar progressBar;

	public PullToRefreshLayout(Context context) {
		super(context);
		initHeader();
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader();
	}

	/**
	 * Builds the two arrow flips and inflates the header without attaching it; addHeaderView
	 * attaches it once a content view is known.
	 */
	private void initHeader() {
		flipUpAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		// Fill-after keeps the arrow at its end angle, which is why the flip-down starts from
		// -180.
		flipUpAnimation.setFillAfter(true);

		flipDownAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(250);
		flipDownAnimation.setFillAfter(true);

		headerView = LayoutInflater.from(getContext()).inflate(R.layout.widget_refresh_header, this, false);
		arrowImage = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
		progressBar = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
	}

	/**
	 * Measures the header before layout so its height is ready for the padding, then inserts it at
	 * index 0.
	 */
	private void addHeaderView() {
		ViewUtils.measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		addView(headerView, 0);
	}

	/**
	 * True when the list is empty, or shows item 0 with its top flush against the list's top
	 * padding; for a scroll view with a child, when it is not scrolled. With no content it is
	 * false.
	 */
	private boolean isAtTop() {
		if (listView != null) {
			return listView.getChildCount() <= 0 || (listView.getFirstVisiblePosition() == 0
					&& listView.getChildAt(0).getTop() - listView.getPaddingTop() == 0);
		} else if (scrollView != null && scrollView.getChildCount() > 0) {
			return scrollView.getScrollY() == 0;
		}
		return false;
	}

	/**
	 * True when the list is empty, or shows its last item with that child's bottom plus the bottom
	 * padding inside the list's height; for a scroll view, when scrolled to its child's end or
	 * when the child is no taller than this layout.
	 */
	private boolean isAtBottom() {
		if (listView != null) {
			return listView.getChildCount() <= 0
					|| (listView.getLastVisiblePosition() == listView.getCount() - 1
					&& listView.getChildAt(listView.getChildCount() - 1).getBottom() + listView.getPaddingBottom() <= listView.getHeight());
		} else if (scrollView != null && scrollView.getChildCount() > 0) {
			return scrollView.getScrollY() + scrollView.getHeight() == scrollView.getChildAt(0).getHeight()
					|| scrollView.getChildAt(0).getHeight() <= getHeight();
		}
		return false;
	}

	/**
	 * Flips the arrow only on a threshold crossing: scrollY at or beyond -headerHeight moves 2 to
	 * 3, coming back within it moves 3 to 2. With headerHeight 60, scrollY -61 flips up once;
	 * later moves at -70 do nothing until scrollY rises above -60.
	 */
	private void updateHeaderArrow() {
		if (headerView != null) {
			if (getScrollY() <= -headerHeight) {
				if (state == 2) {
					arrowImage.startAnimation(flipUpAnimation);
					state = 3;
				}
			} else if (state == 3) {
				arrowImage.startAnimation(flipDownAnimation);
				state = 2;
			}
		}
	}

	/**
	 * Starts a refresh only from state 3 with a listener set; the arrow's animation is cleared so
	 * the spinner shows alone.
	 */
	private boolean triggerRefresh() {
		if (headerView != null && state == 3 && refreshListener != null) {
			// Once at 4, updateHeaderArrow leaves the state alone and triggerRefresh refuses,
			// until resetHeader sets it back to 2.
			state = 4;
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(VISIBLE);
			refreshListener.onRefresh(this);
			
			return true;
		}

		return false;
	}

	/**
	 * Undoes the refresh padding and starts the scroll at -headerHeight, where the header is still
	 * in view after the padding shrinks, then slides to 0 over 400 ms. Without an attached
	 * scroller the header goes without animation.
	 */
	private boolean resetHeader() {
		if (state == 4) {
			setPadding(getPaddingLeft(), getPaddingTop() - headerHeight, getPaddingRight(), getPaddingBottom());
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			state = 2;
			if (scroller != null) {
				scroller.startScroll(0, -headerHeight, 0, headerHeight, 400);
				invalidate();
			}

			return true;
		}

		return false;
	}

	/**
	 * Starts a refresh as a pull released past the header does: the header stays shown with its
	 * spinner and the listener is called.
	 */
	public void autoRefresh() {
		if (freshable && headerView != null && state != 4 && refreshListener != null) {
			// State 3 is forced so that triggerRefresh accepts it.
			state = 3;
			if (triggerRefresh()) {
				setPadding(getPaddingLeft(), getPaddingTop() + headerHeight, getPaddingRight(), getPaddingBottom());
				// The scroller exists only while attached; unattached, the header just shows.
				if (scroller != null) {
					// Starting at +headerHeight after the padding grows keeps the header just out
					// of view, so the scroll to 0 slides it in.
					scroller.startScroll(0, headerHeight, 0, -headerHeight, 400);
					invalidate();
				}
			}
		}
	}

	@Override
	public boolean endRefresh() {
		// Ends a running refresh and returns whether one was running.
		return resetHeader();
	}

	@Override
	public void finishRefresh() {
	}

	/**
	 * Created on the first showProgress and reused; having a parent is what marks it as shown.
	 */
	private ProgressBar loadingProgress;

	/**
	 * Shows a spinner in the middle of the layout, over the content.
	 */
	@Override
	public void showProgress() {
		if (loadingProgress == null) {
			loadingProgress = new ProgressBar(getContext());
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(CENTER_IN_PARENT);
			loadingProgress.setLayoutParams(lp);
		}
		// The parent check keeps repeated calls from adding it twice.
		if (loadingProgress.getParent() == null) {
			addView(loadingProgress);
		}
	}

	@Override
	public void hideProgress() {
		if (loadingProgress != null && loadingProgress.getParent() != null) {
			removeView(loadingProgress);
		}
	}

	@Override
	public void computeScroll() {
		// Runs on each redraw; while the scroller has offsets left it applies one and requests
		// another frame.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * Runs the header setup only while headerHeight is zero. The negative top padding hides the
	 * header above the content, which is placed BELOW it at full size; its exact height is set
	 * once the layout itself is measured.
	 */
	protected void initContentLayout() {
		if (headerHeight == 0) {
			addHeaderView();
			setPadding(getPaddingLeft(), getPaddingTop() - headerHeight, getPaddingRight(), getPaddingBottom());

			final View view = listView != null ? listView : scrollView;
			if (view != null) {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				lp.addRule(RelativeLayout.BELOW, headerView.getId());
				view.setLayoutParams(lp);
				view.getViewTreeObserver().addOnPreDrawListener(new HeaderSizeSyncListener(this, view));
			}
		}
	}

	protected void onPullMove() {
		if (freshable)    updateHeaderArrow();
	}

	/**
	 * With headerHeight 60 and pullDistance -90 past the threshold, the padding grows by 60 and
	 * the scroll starts at -30, where the content looks unmoved, then eases to 0 leaving the
	 * header shown; otherwise it eases from pullDistance back to 0. Either way pullDistance is
	 * cleared.
	 */
	protected void onPullRelease() {
		if (pullDistance != 0) {
			if (freshable && pullDistance < 0 && triggerRefresh()) {
				setPadding(getPaddingLeft(), getPaddingTop() + headerHeight, getPaddingRight(), getPaddingBottom());
				scroller.startScroll(0, (int) pullDistance + headerHeight, 0, (int) -pullDistance - headerHeight, 400);
			} else {
				scroller.startScroll(0, (int) pullDistance, 0, (int) -pullDistance, 400);
			}
			invalidate();
			pullDistance = 0;
		}
	}

	@Override
	public DataListAdapter<?> getAbsAdapter() {
		return null;
	}

	public AbsListView getListView() {
		return listView;
	}

	@Override
	protected void onAttachedToWindow() {
		// Recreated on each attach; touch handling and onPullRelease use both without null checks,
		// so they expect an attached view.
		gestureDetector = new GestureDetector(getContext(), this);
		scroller = new Scroller(getContext());
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		gestureDetector = null;
		scroller = null;
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}

	@Override
	protected void onFinishInflate() {
		// Adopts the first inflated child as content if it is a list or scroll view and none was
		// set; any other first child gets no header.
		super.onFinishInflate();
		if (getChildCount() > 0 && listView == null && scrollView == null) {
			View v = getChildAt(0);
			if (v instanceof AbsListView) {
				listView = (AbsListView) v;
				initContentLayout();
			} else if (v instanceof ScrollView) {
				scrollView = (ScrollView) v;
				initContentLayout();
			}
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	/**
	 * Claims every touch, so the content only sees what onTouchEvent dispatches to it by hand.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent event) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		boolean atTop = isAtTop();
		boolean atBottom = isAtBottom();

		// distanceY is the vertical distance since the last event, positive when the finger moves
		// up. A third of it is added as drag resistance.
		if (atTop && atBottom) {
			pullDistance += distanceY / 3;
		} else if (atTop && (distanceY < 0 || pullDistance < 0)) {
			if (pullDistance < 0 && pullDistance + distanceY / 3 > 0)    pullDistance = 0;
			else    pullDistance += distanceY / 3;
		} else if (atBottom && (distanceY > 0 || pullDistance > 0)) {
			if (pullDistance > 0 && pullDistance + distanceY / 3 < 0)    pullDistance = 0;
			else    pullDistance += distanceY / 3;
		} else {
			// Not a pull: returning false lets onTouchEvent treat the move as the content's.
			return false;
		}

		return true;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		// Only a resize after an earlier size is handled; the first sizing is left to the pre-draw
		// hook. Keeps the content exactly this layout's height.
		if (h > 0 && oh > 0) {
			final View view = listView != null ? listView : scrollView;
			if (view != null) {
				view.getLayoutParams().height = getHeight();
				view.requestLayout();
			}
		}
	}

	/**
	 * Each event goes one of three ways: a consumed pull scrolls the layout to pullDistance;
	 * otherwise, at scrollY 0, it goes to the content; otherwise the content's touch is ended.
	 * Afterwards MOVE updates the arrow and UP releases the pull.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureDetector.onTouchEvent(event)) {
			scrollTo(0, (int) pullDistance);
		} else if (getScrollY() == 0) {
			if (scrollView != null) {
				scrollView.dispatchTouchEvent(event);
			} else if (listView != null) {
				// Re-enabled here so the next offset stretch can again send one synthetic UP.
				listView.setClickable(true);
				try {
					listView.dispatchTouchEvent(event);
				} catch (Exception e) {
				}
			}
		} else {
			// While the layout is offset, the list gets one copied event turned into ACTION_UP to
			// end its touch; clearing clickable limits this to once per offset stretch.
			if (listView != null && listView.isClickable()) {
				listView.setClickable(false);
				MotionEvent mEvent = MotionEvent.obtain(event);
				mEvent.setAction(MotionEvent.ACTION_UP);
				try {
					listView.dispatchTouchEvent(mEvent);
				} catch (Exception e) {
				}
				mEvent.recycle();
			} else if (scrollView != null) {
				scrollView.setPressed(false);
			}
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				onPullMove();
				break;
			case MotionEvent.ACTION_UP:
				onPullRelease();
				break;
		}

		return true;
	}

	public void setContentView(View view) {
		// Accepts only a list or scroll view; any other view is neither added nor set up.
		if (view instanceof AbsListView) {
			listView = (AbsListView) view;
		} else if (view instanceof ScrollView) {
			scrollView = (ScrollView) view;
		} else {
			return;
		}
		addView(view);
		initContentLayout();
	}

	public void setFreshable(boolean freshable) {
		this.freshable = freshable;
	}

	public void setHeaderViewBackgroundResource(int resId) {
		headerView.setBackgroundResource(resId);
	}

	@Override
	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		refreshListener = onRefreshListener;
	}
}
