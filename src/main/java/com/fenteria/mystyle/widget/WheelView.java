/*
 * Draws a vertical picker over a WheelViewAdapter and turns touches into a pixel offset. Drags
 * arrive through the GestureDetector's onScroll, and flings through the Scroller read back in
 * computeScroll. Both feed scrollBy, which adds to scrollingOffset and moves currentItem each time
 * a whole item height passes the centre. When a touch ends with no fling running, or when a fling
 * runs out, justify snaps to the nearest item and ends the scroll. onDraw places rows around
 * currentItem shifted by scrollingOffset, so the two are always changed together.
 */
package com.fenteria.mystyle.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: the adapter's items stacked on a wheel, the centre one selected. Dragging and
 * flinging turn the wheel; it settles on an item, and a tap on an item selects it.
 */
public class WheelView extends View {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int MIN_ITEM_HEIGHT_DP = 36;

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	/**
	 * When true, indexes wrap round through normalize and the ends never stop the wheel.
	 */
	private boolean cyclic;
	/**
	 * Cached by getItemHeight; 0 means not measured yet, and setViewAdapter sets it back to 0.
	 */
	private int itemHeight;
	/** How far the wheel is turned past the current item, in pixels (positive: towards earlier items). */
	private int scrollingOffset;
	/**
	 * True from the first drag or fling until justify, so the started and finished listeners each
	 * fire once per gesture.
	 */
	private boolean scrolling;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	/**
	 * The fling always starts at 0, so onFling sets this back to 0 before each fling.
	 */
	private int lastFlingY;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// When the list shrinks, the selection clamps to the last item, or to 0 for an empty
			// list; item 7 of 5 items becomes 4.
			if (viewAdapter != null && currentItem >= viewAdapter.getItemsCount()) {
				currentItem = Math.max(0, viewAdapter.getItemsCount() - 1);
			}
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops a running fling, so a new touch grabs the wheel where it is.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is the old position minus the new one, so it is negated: dragging down
				// gives a positive delta and shows earlier items.
				scrollBy((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastFlingY = 0;
				// Bounds of half the int range leave the fling in effect unbounded; scrollBy stops
				// it at the ends of a non-cyclic wheel.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				startScrolling();
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int height = getItemHeight();
				// The tap is turned into rows from the centre, rounded. With item height 100, view
				// height 500 and a tap at y 420, the distance is 170, 1.7 rounds to 2, and the
				// target is currentItem + 2.
				int distance = (int) e.getY() - getHeight() / 2;
				int items = Math.round((float) distance / height);
				int index = currentItem + items;
				if (isValidItemIndex(index)) {
					int real = normalize(index);
					for (OnWheelClickedListener listener : clickingListeners) {
						listener.onItemClicked(WheelView.this, real);
					}
					setCurrentItem(real, true);
				}
				return true;
			}
		});
		linePaint.setColor(0xFFCCCCCC);
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
			if (currentItem >= viewAdapter.getItemsCount()) {
				currentItem = Math.max(0, viewAdapter.getItemsCount() - 1);
			}
		}
		// The old adapter's item height no longer holds, so it is measured again from the new
		// adapter.
		itemHeight = 0;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public boolean isCyclic() {
		return cyclic;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** Selects the item; out of range it is ignored (or wrapped round on a cyclic wheel). */
	public void setCurrentItem(int index, boolean animated) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = normalize(index);
		}
		// Selecting the current item again does nothing and tells no listener.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			scrollingOffset = 0;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	public void removeClickingListener(OnWheelClickedListener listener) {
		clickingListeners.remove(listener);
	}

	private int normalize(int index) {
		int count = viewAdapter.getItemsCount();
		// Java's % keeps the sign, so a negative rest is moved up by count: -1 with 5 items gives
		// 4. count must be above 0.
		int r = index % count;
		return r < 0 ? r + count : r;
	}

	private boolean isValidItemIndex(int index) {
		return viewAdapter != null && viewAdapter.getItemsCount() > 0
				&& (cyclic || (index >= 0 && index < viewAdapter.getItemsCount()));
	}

	private int getItemHeight() {
		if (itemHeight > 0) {
			return itemHeight;
		}
		// Rows are at least 36 dp. The adapter's first item, measured without limits, sets the
		// height used for every row.
		int min = (int) (MIN_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
		itemHeight = min;
		if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
			View item = viewAdapter.getItem(0, null, null);
			if (item != null) {
				item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = Math.max(min, item.getMeasuredHeight());
			}
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = getSuggestedMinimumWidth();
		}
		int wanted = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		int height = resolveSize(wanted, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int height = getItemHeight();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int centerTop = (getHeight() - height) / 2;
		// Draws one row more than half on each side, so rows sliding in during a scroll are
		// already drawn. With 5 visible items this draws 7 rows, i from -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			View item;
			if (isValidItemIndex(index)) {
				item = viewAdapter.getItem(normalize(index), null, null);
			} else {
				// Positions before the first or after the last item of a non-cyclic wheel show the
				// adapter's empty item.
				item = viewAdapter.getEmptyItem(null, null);
			}
			if (item == null) {
				continue;
			}
			item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			item.layout(0, 0, width, height);
			int top = centerTop + i * height + scrollingOffset;
			// Rows fade by their distance from the centre. With height 100 and half 3, a row 150
			// pixels off gives 0.5 and so alpha 0.5; alpha never drops below 0.2.
			float distance = Math.abs(top - centerTop) / (float) (height * half);
			canvas.save();
			canvas.translate(getPaddingLeft(), top);
			item.setAlpha(Math.max(0.2f, 1f - distance));
			item.draw(canvas);
			canvas.restore();
		}
		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + height, getWidth(), centerTop + height, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return true;
		}
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// A fling started by this UP keeps the scroller running, and computeScroll justifies when
		// it ends; otherwise the wheel settles now.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			justify();
		}
		return handled || true;
	}

	@Override
	public void computeScroll() {
		if (!scroller.isFinished() && scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			// Scroller positions are totals from the fling's start, so only the change since the
			// last frame is scrolled.
			int delta = y - lastFlingY;
			lastFlingY = y;
			if (delta != 0) {
				scrollBy(delta);
			}
			if (scroller.isFinished()) {
				justify();
			} else {
				postInvalidateOnAnimation();
			}
		}
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/** Turns the wheel by delta pixels, moving the current item as whole items pass the centre. */
	private void scrollBy(int delta) {
		int height = getItemHeight();
		scrollingOffset += delta;
		// Whole item heights become item steps. With height 100, currentItem 5 and a delta of 250
		// from offset 0, count is 2, pos is 3, and 50 pixels are left over.
		int count = scrollingOffset / height;
		int pos = currentItem - count;
		int itemsCount = viewAdapter.getItemsCount();
		if (cyclic && itemsCount > 0) {
			pos = normalize(pos);
		} else if (pos < 0) {
			// At the first item the wheel stops and goes at most half a row past it. With
			// currentItem 1 and offset 350, count becomes 1, the offset is capped at 150, and 50
			// remains after the step.
			count = currentItem;
			pos = 0;
			scroller.forceFinished(true);
			scrollingOffset = Math.min(scrollingOffset, count * height + height / 2);
		} else if (pos >= itemsCount) {
			count = currentItem - itemsCount + 1;
			pos = itemsCount - 1;
			scroller.forceFinished(true);
			scrollingOffset = Math.max(scrollingOffset, count * height - height / 2);
		}
		// setCurrentItem sets scrollingOffset to 0, so the offset is saved here and the stepped
		// heights are taken off afterwards.
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos, false);
		}
		scrollingOffset = offset - count * height;
		invalidate();
	}

	/** Settles the wheel on the nearest item. */
	private void justify() {
		int height = getItemHeight();
		// An offset of more than half a row moves one item in its direction. With height 100,
		// offset 60 selects currentItem - 1, while offset 40 stays on the current item.
		if (Math.abs(scrollingOffset) > height / 2) {
			int step = scrollingOffset > 0 ? 1 : -1;
			int pos = currentItem - step;
			if (isValidItemIndex(pos)) {
				setCurrentItem(normalize(pos), false);
			}
		}
		scrollingOffset = 0;
		invalidate();
		if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}
}
