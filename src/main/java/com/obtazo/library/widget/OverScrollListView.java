/*
 * Turns a ListView into a list with a rubber-band overscroll that it drives itself. A
 * GestureDetector feeds drag distances into onScroll, which builds overScrollOffset at a third of
 * the finger's travel once the list is at its top or bottom, and onOverScrolled applies that
 * offset. On release, springBack starts the OverScroller, and computeScroll feeds its value back
 * through onOverScrolled on each frame until the offset reaches 0. The list also keeps a padded
 * blank header, an optional blank footer and an empty-content header kept behind the other
 * headers. When a BaseListAdapter is set, scroll states stop its loading or prefetch visible rows,
 * and every state is forwarded to the listener given to setOnScrollListener.
 */
package com.obtazo.library.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.OverScroller;
import android.widget.ProgressBar;

import com.obtazo.library.R;
import com.obtazo.library.abs.BaseListAdapter;
import com.obtazo.library.interfaces.BlankInterface;
import com.obtazo.library.interfaces.ListSaveInstanceStateInterface;
import com.obtazo.library.callback.OnViewChangeListener;
import com.obtazo.library.lifecycle.StateSaver;
import com.obtazo.library.lifecycle.Tagged;
import com.obtazo.library.util.DisplayUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class OverScrollListView extends ListView implements GestureDetector.OnGestureListener, AbsListView.OnScrollListener,
		Tagged, StateSaver, ListSaveInstanceStateInterface, BlankInterface {

	/**
	 * Gates only the adapter's stopLoading/prefetch calls in onScrollStateChanged; forwarding to
	 * parentScrollListener happens either way.
	 */
	protected boolean needParentOnScrollListener = true;
	/**
	 * Registered on absAdapter by setAdapter(BaseListAdapter) and unregistered whenever that
	 * adapter is replaced by another adapter of either kind.
	 */
	private final DataSetObserver dataSetObserver = new OverScrollListDataObserver(this);

	/**
	 * Receives every event that reaches onTouchEvent; its callbacks are this class's own
	 * OnGestureListener methods.
	 */
	private GestureDetector gestureDetector;
	/**
	 * Animates the offset back after release; while it is running, onInterceptTouchEvent takes
	 * every event away from the children.
	 */
	protected OverScroller scroller;

	/**
	 * 添加emptyContentView标记
	 */
	protected boolean headerAdded;
	/**
	 * 触摸标记，标记手指是否按在屏幕上
	 */
	protected boolean touchDown;
	/**
	 * 标记本次触摸是否已移除pendingCheckForTap和pendingCheckForLongPress回调
	 */
	protected boolean touchHandled;
	/**
	 * 加载进度条，显示时添加到窗口的DecorView中
	 */
	protected ProgressBar progressBar;

	/**
	 * 当前越界滚动的偏移量
	 */
	protected float overScrollOffset;

	/**
	 * These three handles to private AbsListView fields are looked up once in init and stay null
	 * if the lookup fails, in which case every later use throws and is caught.
	 */
	private Field pendingCheckForTapField;
	private Field pendingCheckForLongPressField;
	private Field touchModeField;

	/**
	 * ListView大小变化的监听器
	 */
	private OnViewChangeListener sizeChangedListener;
	/**
	 * This is not handed to View, so the ordinary click handling never sees it; onSingleTapUp
	 * calls it for any single tap, including taps on rows.
	 */
	private OnClickListener clickListener;

	/**
	 * Only a forwarding target: the list itself stays the real AbsListView scroll listener, set in
	 * init.
	 */
	private OnScrollListener parentScrollListener;

	private OnSingleTapUpListener singleTapUpListener;
	private OnMotionEventListener noItemSingleTapListener;

	/**
	 * 顶部空白区域的高度，默认为0
	 */
	int blankHeaderHeight;
	/**
	 * 底部空白区域的高度，默认为0
	 */
	int blankFooterHeight;
	/**
	 * 顶部空白Header
	 */
	private View blankHeadView;
	/**
	 * 底部空白区域
	 */
	private View blankFooterView;
	/**
	 * When positive, onSizeChanged caps the layout height at this value.
	 */
	private int maxHeight;

	/**
	 * 对BaseListAdapter的引用
	 */
	BaseListAdapter<?> absAdapter;
	/**
	 * emptyView
	 */
	View emptyContentView;

	/**
	 * The last state reported through onScrollStateChanged.
	 */
	private int scrollState;

	public OverScrollListView(Context context) {
		super(context);
		init(null);
	}

	public OverScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public OverScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	/**
	 * The height is stored before init, so the blank header gets its padding; with null attrs,
	 * init does not overwrite the value.
	 */
	public OverScrollListView(Context context, int blankHeaderHeight) {
		super(context);
		this.blankHeaderHeight = blankHeaderHeight;
		init(null);
	}

	/**
	 * Does nothing without an empty view or when it is already a header. Without layout params,
	 * the empty view gets a pre-draw listener while the list is unlaid; otherwise it fills the
	 * list minus the blank areas, e.g. a list of 800 with a 100 header and a 50 footer gives 650.
	 * It goes through the overridden addHeaderView while headerAdded is still false, so it lands
	 * last without being reshuffled.
	 */
	void addEmptyHeader() {
		if (emptyContentView == null || headerAdded)
			return;
		if (emptyContentView.getLayoutParams() == null) {
			if (getHeight() == 0)
				getViewTreeObserver().addOnPreDrawListener(new OverScrollListPreDrawListener(this));
			else
				emptyContentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, getHeight()
						- blankHeaderHeight - blankFooterHeight));
		}
		addHeaderView(emptyContentView);
		headerAdded = true;
	}

	private void init(AttributeSet attrs) {
		setFadingEdgeLength(0);
		setCacheColorHint(0);
		setOverScrollMode(OVER_SCROLL_ALWAYS);
		setSelector(R.color.transparent);
		// The call goes to super because the overridden setOnScrollListener only stores a
		// forwarding target.
		super.setOnScrollListener(this);
		gestureDetector = new GestureDetector(getContext(), this);
		scroller = new OverScroller(getContext());

		if (null != attrs) {
			TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.OverScrollListView);
			blankHeaderHeight = arr.getDimensionPixelSize(R.styleable.OverScrollListView_blankHeadHeight, 0);
			arr.recycle();
		}
		// 为空头视图设置高度
		blankHeadView = new FrameLayout(getContext());
		// The blank header is added before any other header, even at height 0, so it is always
		// adapter position 0; isAtTop relies on this.
		addHeaderView(blankHeadView);
		if (blankHeaderHeight > 0) {
			blankHeadView.setPadding(0, blankHeaderHeight, 0, 0);
		}

		// If any lookup fails, the later fields stay null and the failure is only printed.
		try {
			pendingCheckForTapField = AbsListView.class.getDeclaredField("mPendingCheckForTap");
			pendingCheckForTapField.setAccessible(true);
			pendingCheckForLongPressField = AbsListView.class.getDeclaredField("mPendingCheckForLongPress");
			pendingCheckForLongPressField.setAccessible(true);
			touchModeField = AbsListView.class.getDeclaredField("mTouchMode");
			touchModeField.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void removeEmptyHeader() {
		if (emptyContentView == null || !headerAdded)
			return;
		removeHeaderView(emptyContentView);
		headerAdded = false;
	}

	private void setTouchMode(int mode) {
		try {
			touchModeField.set(this, mode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both single-argument forms add non-selectable views and route through the three-argument
	 * overrides.
	 */
	@Override
	public void addFooterView(View v) {
		addFooterView(v, null, false);
	}

	@Override
	public void addHeaderView(View v) {
		addHeaderView(v, null, false);
	}

	/**
	 * 已添加emptyContentView时，先移除它，添加新的头视图后再把它加回到最后
	 */
	@Override
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		boolean added = false;
		if (emptyContentView != null && headerAdded) {
			removeHeaderView(emptyContentView);
			added = true;
		}
		super.addHeaderView(v, data, isSelectable);
		if (added) {
			// The empty view is re-added with the new header's data and selectability, keeping it
			// after every other header.
			super.addHeaderView(emptyContentView, data, isSelectable);
		}
	}

	/**
	 * Consulted by onOverScrolled; returning false here means a downward offset is always applied
	 * to the list.
	 */
	protected boolean canOverScrollBottom(final int overScrollOffset) {
		return false;
	}

	/**
	 * Despite its name, this shows the progress bar. It lazily builds a 30dp bar centered over the
	 * Activity's decor view, which requires the context to be an Activity, and it drops the
	 * empty-content header.
	 */
	public void finishRefresh() {
		if (progressBar == null) {
			progressBar = new ProgressBar(getContext());
			int size = DisplayUtil.dpToPxInt(30);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
			lp.gravity = Gravity.CENTER;
			progressBar.setLayoutParams(lp);
		}
		// The parent check keeps repeated calls from adding the same bar twice.
		if (progressBar.getParent() == null) {
			Activity activity = (Activity) getContext();
			ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
			if (parent != null)
				parent.addView(progressBar);
		}
		removeEmptyHeader();
	}

	protected boolean canOverScrollTop(final int overScrollOffset) {
		return false;
	}

	/**
	 * Runs on each frame while the scroller is active. The scroller is started by springBack from
	 * the offset to 0, so the offset ends at 0 when it stops.
	 */
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			overScrollOffset = scroller.getCurrY();
			onOverScrolled(0, (int) overScrollOffset, false, false);
			postInvalidate();
		}
	}

	/**
	 * Shows the progress bar, as finishRefresh does.
	 */
	public void showProgress() {
		finishRefresh();
	}

	/**
	 * Removes the bar only while it is attached; calling this before any show does nothing.
	 */
	public void hideProgress() {
		if (progressBar != null && progressBar.getParent() != null) {
			Activity activity = (Activity) getContext();
			ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
			if (parent != null)
				parent.removeView(progressBar);
		}
	}

	/**
	 * ListView回弹
	 */
	protected void springBack(final int offset) {
		// Animates from the offset to 0 over 400ms, e.g. an offset of -90 becomes startScroll(0,
		// -90, 0, 90); invalidate gets computeScroll running.
		scroller.startScroll(0, offset, 0, -offset, 400);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	protected void onOverScrollMove() {
	}

	/**
	 * 判断是否在顶部
	 */
	protected boolean isAtTop() {
		// True only when there are children, position 0 (the blank header) is visible, and its top
		// has not moved above the top padding.
		int topPadding = getChildCount() > 0 ? getChildAt(0).getTop() - getPaddingTop() : 0;
		return getChildCount() > 0 && getFirstVisiblePosition() == 0 && topPadding >= 0;
	}

	/**
	 * 判断是否在底部
	 */
	protected boolean isAtBottom() {
		// True when the last adapter position is visible and its bottom, plus the bottom padding,
		// fits inside the height. When all content fits, both this and isAtTop hold.
		int lastBottomPadding = getChildCount() > 0 ? getChildAt(getChildCount() - 1).getBottom()
				+ getPaddingBottom() : 0;
		return getChildCount() > 0 && getLastVisiblePosition() == getCount() - 1
				&& lastBottomPadding <= getHeight();
	}

	public BaseListAdapter<?> getAbsAdapter() {
		return absAdapter;
	}

	public int getBlankFooterHeight() {
		return blankFooterHeight;
	}

	public int getBlankHeaderHeight() {
		return blankHeaderHeight;
	}

	@Override
	public View getEmptyView() {
		return emptyContentView;
	}

	public int getScrollState() {
		return scrollState;
	}

	/**
	 * Reaches the private fling runnable of AbsListView by reflection; any failure is silently
	 * ignored, and the overscroll animation is stopped in every case.
	 */
	public void stopFling() {
		scroller.abortAnimation();
		try {
			Field mFling = AbsListView.class.getDeclaredField("mFlingRunnable");
			mFling.setAccessible(true);
			Method endFling = mFling.getType().getDeclaredMethod("endFling");
			endFling.setAccessible(true);
			endFling.invoke(mFling.get(this));
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Keeps the progress bar from staying in the window's decor view after the list leaves it.
		hideProgress();
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// A new touch freezes a running spring-back where it is, so the next drag continues from
		// that offset.
		scroller.abortAnimation();
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Flings are left to ListView's own handling.
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDown = true;
			touchHandled = false;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchDown = false;
			break;
		}
		// While a spring-back runs, every event is intercepted. Otherwise, events that the
		// children will get are still fed to onTouchEvent, so the gesture detector sees the whole
		// gesture.
		if (scroller.isFinished()) {
			boolean intercept = super.onInterceptTouchEvent(ev);
			if (!intercept) {
				onTouchEvent(ev);
			}
			return intercept;
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	protected void onOverScrolled(final int scrollX, final int scrollY, final boolean clampedX,
			final boolean clampedY) {
		// At 0, both hooks are called with 0 and their results ignored. A hook returning true pins
		// the list at 0 instead of the offset; both return false here, so the offset passes
		// through.
		if (scrollY == 0) {
			canOverScrollTop(0);
			canOverScrollBottom(0);
		} else if ((scrollY < 0 && canOverScrollTop(-scrollY)) || (scrollY > 0 && canOverScrollBottom(scrollY))) {
			super.onOverScrolled(scrollX, 0, clampedX, clampedY);
			return;
		}
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Forwards the AbsListView callback unchanged.
		if (parentScrollListener != null)
			parentScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
		// distanceY is positive when the finger moves up, and a negative offset means pulled past
		// the top. For example, at the top a 30px downward move gives distanceY -30 and an offset
		// of -10. The edge branches clamp at 0 so the offset cannot cross to the other side; when
		// the content fits, both edges hold and it moves freely.
		boolean atTop = isAtTop();
		boolean atBottom = isAtBottom();
		if (atTop && atBottom) {
			overScrollOffset += distanceY / 3;
		} else if ((atTop && distanceY < 0) || overScrollOffset < 0) { // 滚动到头部再向下滚动
			overScrollOffset += distanceY / 3;
			if (overScrollOffset > 0)
				overScrollOffset = 0;
		} else if ((atBottom && distanceY > 0) || overScrollOffset > 0) { // 滚动到底部再向上滚动
			overScrollOffset += distanceY / 3;
			if (overScrollOffset < 0)
				overScrollOffset = 0;
		} else {
			// Not at an edge and no offset held, so ListView scrolls the rows normally.
			return false;
		}
		scroller.abortAnimation();
		onOverScrolled(0, (int) overScrollOffset, false, false);
		// Beyond 3px, the parent is asked to stop intercepting so it cannot steal the pull;
		// ACTION_UP releases this.
		if (Math.abs(overScrollOffset) > 3 && getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(true);
		return true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		if (null != absAdapter && needParentOnScrollListener) {
			// Adapter positions exclude headers, e.g. first visible 3 with 2 headers prefetches
			// from 1.
			int headerViewCount = getHeaderViewsCount();
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_FLING:
				absAdapter.stopLoading();
				break;
			case OnScrollListener.SCROLL_STATE_IDLE:
				absAdapter.prefetch(getFirstVisiblePosition() - headerViewCount, getLastVisiblePosition()
						- headerViewCount);
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				absAdapter.stopLoading();
				break;
			default:
				break;
			}
		}
		if (parentScrollListener != null)
			parentScrollListener.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * The click listener runs first on every tap. The no-item listener runs only when the
	 * single-tap listener did not consume the tap and the tap is on no row, where pointToPosition
	 * is negative. The returned value becomes the gesture detector's result.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (null != clickListener) {
			clickListener.onClick(this);
		}
		boolean handled = false;
		if (singleTapUpListener != null) {
			handled = singleTapUpListener.onSingleTapUp(e);
		}
		if (!handled && noItemSingleTapListener != null) {
			if (pointToPosition((int) e.getX(), (int) e.getY()) < 0) {
				noItemSingleTapListener.handleMotionEvent(e);
			}
		}
		return handled;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The empty view's height keeps following the list height minus both blank areas.
		if (emptyContentView != null) {
			if (emptyContentView.getLayoutParams() == null) {
				emptyContentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, h
						- blankHeaderHeight - blankFooterHeight));
			} else {
				LayoutParams lp = (LayoutParams) emptyContentView.getLayoutParams();
				lp.height = h - blankHeaderHeight - blankFooterHeight;
				emptyContentView.requestLayout();
			}
		}
		// An oversized pass sets the capped height and re-lays out without telling the size
		// listener.
		if (maxHeight > 0 && h > maxHeight) { // 限制最大值
			getLayoutParams().height = maxHeight;
			requestLayout(); // 重新布局
		} else if (sizeChangedListener != null) { // 布局变化监听器
			sizeChangedListener.onViewChange(this, w, h, oldw, oldh);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = gestureDetector.onTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDown = true;
			touchHandled = false;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
            touchDown = false;
			// A held offset means the user let go mid-pull, so it springs back.
			if (overScrollOffset != 0) {
				springBack((int) overScrollOffset);
				// ListView got none of this pull's events and stays in the overscroll touch mode set on its
				// first move, in which it takes the next finger's down from the rows; ending its fling sets it
				// back to rest.
				smoothScrollBy(0, 0);
			}
			// Releases the intercept lock taken in onScroll.
			if(getParent() != null)
                getParent().requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_MOVE:
			// On a move, handled is true only when onScroll took the move as overscroll.
			if (handled) {
				onOverScrollMove();
				// Done once per touch, guarded by touchHandled, which is reset on ACTION_DOWN.
				if (!touchHandled) { // 首次滑动时移除点击和长按检测，并取消条目的按下状态
					touchHandled = true;
					if (null != getHandler()) {
						try {
							Runnable pendingCheckForTap = (Runnable) pendingCheckForTapField.get(this);
							getHandler().removeCallbacks(pendingCheckForTap);
							Runnable pendingCheckForLongPress = (Runnable) pendingCheckForLongPressField.get(this);
							getHandler().removeCallbacks(pendingCheckForLongPress);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// The touch mode is written through the reflected field; the value is passed
					// as given.
					setTouchMode(5);
					int count = getChildCount();
					for (int i = 0; i < count; i++) {
						final View childView = getChildAt(i);
						if (childView.isPressed()) {
							childView.setPressed(false);
							break;
						}
					}
				}
			}
			break;
		}
		// While an offset is held, ListView gets none of the events, so the rows do not scroll
		// under the displaced list.
		return overScrollOffset == 0 ? super.onTouchEvent(ev) : true;
	}

	/**
	 * BaseListAdapter交给重载方法处理，其他Adapter直接设置
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		// A non-BaseListAdapter detaches the observer and clears absAdapter, so scroll states stop
		// reaching the old adapter.
		if (adapter instanceof BaseListAdapter<?>)
			setAdapter((BaseListAdapter<?>) adapter);
		else {
			if (absAdapter != null) {
				absAdapter.unregisterDataSetObserver(dataSetObserver);
				absAdapter = null;
			}
			super.setAdapter(adapter);
		}
	}

	/**
	 * Moves the observer from the old adapter to the new one; null is accepted and just detaches.
	 */
	protected void setAdapter(BaseListAdapter<?> adapter) {
		if (absAdapter != null) {
			absAdapter.unregisterDataSetObserver(dataSetObserver);
		}
		if (null != adapter) {
			adapter.registerDataSetObserver(dataSetObserver);
		}

		absAdapter = adapter;
		super.setAdapter(adapter);
	}

	/**
	 * 设置底部空白区域的高度
	 * 
	 * @param blankFooterHeight
	 *            底部空白区域的高度
	 */
	public void setBlankFooterHeight(int blankFooterHeight) {
		// The footer view is created on the first call only, even for height 0; later calls only
		// change its padding.
		this.blankFooterHeight = blankFooterHeight;
		if (blankFooterView == null) {
			blankFooterView = new FrameLayout(getContext());
			addFooterView(blankFooterView);
		}
		blankFooterView.setPadding(0, blankFooterHeight, 0, 0);
	}

	/**
	 * 头部视图默认高度设置
	 * 
	 * @param blankHeaderHeight
	 */
	public void setBlankHeaderHeight(int blankHeaderHeight) {
		// The empty view's height is recomputed only in onSizeChanged.
		this.blankHeaderHeight = blankHeaderHeight;
		if (blankHeadView != null)
			blankHeadView.setPadding(0, blankHeaderHeight, 0, 0);
	}

	/**
	 * super is not called, so AbsListView's own empty-view switching is not used. The view is
	 * shown as the last header only while there is no BaseListAdapter or it is empty; otherwise it
	 * is only stored.
	 */
	@Override
	public void setEmptyView(View emptyView) {
		if (this.emptyContentView == emptyView) {
			return;
		}
		removeEmptyHeader();
		this.emptyContentView = emptyView;

		if (absAdapter == null || absAdapter.isEmpty()) {
			addEmptyHeader();
		}
	}

	public void setMaxHeight(int maxHeight) {
		// invalidate only redraws; the cap takes effect at the next onSizeChanged.
		this.maxHeight = maxHeight;
		invalidate();
	}

	public void setNeedParentOnScrollListener(boolean needParentOnScrollListener) {
		this.needParentOnScrollListener = needParentOnScrollListener;
	}

	/**
	 * 单击抬起时回调，参数为ListView本身
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		this.clickListener = l;
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		super.setOnItemClickListener(new HeaderAwareItemClickListener(this, listener));
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		super.setOnItemLongClickListener(new HeaderAwareItemLongClickListener(this, listener));
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Stored only; super keeps this list as its listener, which forwards every callback.
		this.parentScrollListener = l;
	}

	public void setOnSingleTapUpInNoItemListener(OnMotionEventListener listener) {
		this.noItemSingleTapListener = listener;
	}

	public void setOnSingleTapUpListener(OnSingleTapUpListener listener) {
		this.singleTapUpListener = listener;
	}

	/**
	 * 设置大小变化的监听器
	 */
	public void setOnSizeChangedListener(OnViewChangeListener listener) {
		this.sizeChangedListener = listener;
	}

}
