/*
 * An ExpandableListView that adds rubber-band overscroll, a floating group header pinned above the
 * rows, blank header and footer spacers, and an empty view kept as a list header. Every touch
 * event is fed to a GestureDetector, whose onScroll callback turns finger movement at the list
 * ends into overScrollY. onOverScrolled applies that offset, and on release springBack animates it
 * back to zero through the OverScroller and computeScroll. Each overscroll step and each list
 * scroll run the AbsListView onScroll, which skips rows hidden behind blankHeaderHeight and then
 * creates, rebinds, shows, hides or pushes groupHeaderView, a sibling inserted into the parent
 * layout. The list registers itself as its own scroll listener and forwards the adjusted callbacks
 * to the listener stored by setOnScrollListener.
 */
package com.obtazo.library.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.OverScroller;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obtazo.library.R;
import com.obtazo.library.abs.ExpandableDataAdapter;
import com.obtazo.library.lifecycle.StateSaver;
import com.obtazo.library.lifecycle.Tagged;
import com.obtazo.library.interfaces.BlankInterface;
import com.obtazo.library.util.DisplayUtil;

import java.lang.reflect.Field;

public class OverScrollExpandableListView extends ExpandableListView implements GestureDetector.OnGestureListener, AbsListView.OnScrollListener, Tagged, StateSaver, BlankInterface {
    protected OverScroller scroller;
    protected AbsListView.OnScrollListener scrollListener;
    /**
     * Overscroll distance in pixels: negative when pulled past the top, positive past the bottom,
     * 0 at rest.
     */
    protected float overScrollY;
    /**
     * Top padding of the blank header row; also the top margin of the floating group header and
     * the band that onScroll treats as covering rows.
     */
    protected int blankHeaderHeight;
    protected int blankFooterHeight;
    /**
     * True while emptyHeaderView is added as a list header, so it is never added or removed twice.
     */
    protected boolean headerAttached;
    ExpandableDataAdapter<?, ?> absAdapter;
    /**
     * Group currently bound into groupHeaderView; -1 means none, so the first pinned group always
     * triggers a bind.
     */
    protected int currentGroup = -1;
    /**
     * Floating header created lazily in onScroll and added to this list's parent, not to the list
     * itself.
     */
    View groupHeaderView;
    View emptyHeaderView;
    protected boolean touching;
    private View blankHeaderView;
    private View blankFooterView;
    private ProgressBar progressBar;
    private GestureDetector gestureDetector;
    /**
     * Ensures the tap-cancelling work in onTouchEvent runs once per gesture; it is cleared on each
     * ACTION_DOWN.
     */
    private boolean tapCancelled;
    /**
     * Registered with the adapter in setAdapter and unregistered when the adapter is replaced.
     */
    private DataSetObserver dataSetObserver = new ExpandableDataSetObserver(this);
    protected OverScrollExpandableListener groupChangedListener;

    public OverScrollExpandableListView(final Context context) {
        super(context);
        // Every constructor ends in initAttributes; with null attrs no styled attributes are read,
        // so blankHeaderHeight stays 0, but the blank header row is still added.
        initAttributes(null);
    }

    public OverScrollExpandableListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public OverScrollExpandableListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    // Shows the empty view as a header that fills the list
    public void showEmptyView() {
        // Only acts if there is an empty view that is not yet attached; it is sized once, while it
        // has no layout params.
        if (emptyHeaderView != null && !headerAttached) {
            if (emptyHeaderView.getLayoutParams() == null) {
                // Before the first layout the height is 0, so sizing is deferred to a pre-draw
                // listener; otherwise the view fills what the spacers leave, e.g. 800 - 100 - 0 =
                // 700 px.
                if (getHeight() == 0) {
                    getViewTreeObserver().addOnPreDrawListener(new ExpandablePreDrawListener(this));
                } else {
                    emptyHeaderView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, getHeight() - blankHeaderHeight - blankFooterHeight));
                }
            }
            addHeaderView(emptyHeaderView);
            headerAttached = true;
        }
    }

    private void initAttributes(final AttributeSet attrs) {
        setFadingEdgeLength(0);
        setCacheColorHint(Color.TRANSPARENT);
        setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        setGroupIndicator(null);
        setChildIndicator(null);
        setSelector(R.color.transparent);

        // Goes to super so this class receives the list's scroll callbacks; the public
        // setOnScrollListener override only stores the external listener.
        super.setOnScrollListener(this);

        gestureDetector = new GestureDetector(getContext(), this);
        scroller = new OverScroller(getContext());

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.OverScrollListView);
            blankHeaderHeight = a.getDimensionPixelSize(R.styleable.OverScrollListView_blankHeadHeight, 0);
            a.recycle();
        }
        // The blank header is added here, before any other header, and takes its height from its
        // top padding.
        blankHeaderView = new FrameLayout(getContext());
        addHeaderView(blankHeaderView);
        if (blankHeaderHeight > 0) {
            blankHeaderView.setPadding(0, blankHeaderHeight, 0, 0);
        }
    }

    /**
     * Handles returning the view when the group becomes active
     * and notifying the group change listener
     */
    private View obtainGroupView(final int groupPosition) {
        if (groupChangedListener != null) {
            // The listener is told about every group change except the very first bind of group 0,
            // when no header view exists yet.
            if (groupHeaderView != null || groupPosition != 0) {
                groupChangedListener.onGroupStateChanged(this, groupPosition);
            }
        }
        // Passing groupHeaderView as convertView lets the adapter rebind the existing floating
        // view; on the first call it is null and the adapter supplies a new one.
        return absAdapter.getGroupView(groupPosition, true, groupHeaderView, this);
    }

    private void setHeaderTranslationY(final int translationY) {
        // Skips setting an unchanged translation, since this runs on every scroll callback.
        if (groupHeaderView.getTranslationY() != translationY) {
            groupHeaderView.setTranslationY(translationY);
        }
    }

    private android.widget.ProgressBar loadingProgress;

    /**
     * Shows a progress bar centered over the window. The context must be an Activity.
     */
    public void showProgress() {
        // The 30 dp bar is created once and reused on later calls.
        if (loadingProgress == null) {
            loadingProgress = new android.widget.ProgressBar(getContext());
            int size = DisplayUtil.dpToPxInt(30);
            android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(size, size);
            lp.gravity = android.view.Gravity.CENTER;
            loadingProgress.setLayoutParams(lp);
        }
        if (loadingProgress.getParent() == null) {
            // The context must be an Activity; the bar is centered in the window's decor view, and
            // the parent check prevents adding it twice.
            ViewGroup parent = (ViewGroup) ((android.app.Activity) getContext()).getWindow().getDecorView();
            parent.addView(loadingProgress);
        }
    }

    public void hideProgress() {
        // Removes the bar from whatever parent holds it; calling this when nothing is shown does
        // nothing.
        if (loadingProgress != null && loadingProgress.getParent() != null) {
            ((ViewGroup) loadingProgress.getParent()).removeView(loadingProgress);
        }
    }

    void removeEmptyHeader() {
        if (emptyHeaderView != null && headerAttached) {
            removeHeaderView(emptyHeaderView);
            headerAttached = false;
        }
    }

    /**
     * Animates from y by -y, so it always ends at 0 after 400 ms; computeScroll copies each step
     * into overScrollY.
     */
    protected void springBack(final int y) {
        scroller.startScroll(0, y, 0, -y, 400);
    }

    public final void finishRefresh() {
        // Shows its own centered 30 dp progress bar in the Activity's decor view, separate from
        // the one used by showProgress; hideProgressBar removes it.
        if (progressBar == null) {
            progressBar = new ProgressBar(getContext());
            final int size = DisplayUtil.dpToPxInt(30.0f);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
            params.gravity = Gravity.CENTER;
            progressBar.setLayoutParams(params);
        }
        if (progressBar.getParent() == null) {
            ViewGroup mContentView = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
            if (mContentView != null) {
                mContentView.addView(progressBar);
            }
        }
    }

    public final void hideProgressBar() {
        if (progressBar != null && progressBar.getParent() != null) {
            ViewGroup mContentView = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
            if (mContentView != null) {
                mContentView.removeView(progressBar);
            }
        }
    }

    @Override
    public void addFooterView(final View v) {
        // Footers added through this overload carry no data and are not selectable.
        addFooterView(v, null, false);
    }

    @Override
    public void addHeaderView(final View v) {
        addHeaderView(v, null, false);
    }

    @Override
    public void addHeaderView(final View v, final Object data, final boolean isSelectable) {
        boolean removeThenAdd = false;
        if (emptyHeaderView != null && headerAttached) {
            removeHeaderView(emptyHeaderView);
            removeThenAdd = true;
        }

        super.addHeaderView(v, data, isSelectable);

        if (removeThenAdd) {
            super.addHeaderView(emptyHeaderView, data, isSelectable);
        }
    }

    @Override
    public void computeScroll() {
        // Each frame of the spring-back copies the animated offset into overScrollY and applies it
        // through onOverScrolled, which also refreshes the floating header; postInvalidate
        // schedules the next frame.
        if (scroller.computeScrollOffset()) {
            overScrollY = scroller.getCurrY();
            onOverScrolled(0, (int) overScrollY, false, false);
            postInvalidate();
        }
    }

    /**
     * Hook called on each move that the gesture detector consumed in onTouchEvent; empty here.
     */
    protected void onPullStart() {}

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * True only when the first adapter position, the blank header, is shown with its top at or
     * below the top padding; an empty list is never at the top.
     */
    protected final boolean isAtTop() {
        return getChildCount() > 0 && getFirstVisiblePosition() == 0 && getChildAt(0).getTop() - getPaddingTop() >= 0;
    }

    /**
     * True when the last position is visible and its bottom plus the bottom padding fits within
     * the view.
     */
    protected final boolean isAtBottom() {
        return getChildCount() > 0 && getLastVisiblePosition() == getCount() - 1
                && getChildAt(getChildCount() - 1).getBottom() + getPaddingBottom() <= getHeight();
    }

    public ExpandableDataAdapter<?, ?> getAbsAdapter() {
        return absAdapter;
    }

    public final int getBlankFooterHeight() {
        return blankFooterHeight;
    }

    public final int getBlankHeaderHeight() {
        return blankHeaderHeight;
    }

    @Override
    public View getEmptyView() {
        // Returns the view shown as a header row, not AbsListView's own empty-view mechanism.
        return emptyHeaderView;
    }

    @Override
    public boolean onDown(final MotionEvent e) {
        // A new touch stops a running spring-back so the finger takes over from the current
        // offset.
        scroller.abortAnimation();
        return false;
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        // Flings are left to the ListView's own handling.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touching = true;
                tapCancelled = false;
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                touching = false;
            }
            break;
        }

        // While the spring-back is still animating, every event is intercepted so rows do not
        // receive it.
        if (!scroller.isFinished()) {
            return true;
        }

        // If super does not intercept, the event is still fed to onTouchEvent so the gesture
        // detector and the touching flag follow the whole gesture, even when a row handles it.
        boolean res = super.onInterceptTouchEvent(ev);
        if (!res) {
            onTouchEvent(ev);
        }

        return res;
    }

    @Override
    public void onLongPress(final MotionEvent e) {}

    @Override
    protected void onOverScrolled(final int scrollX, final int scrollY, final boolean clampedX, final boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        // The overscroll shifts the content through the scroll offset without a list scroll
        // callback, so the floating header position is recomputed here.
        onScroll(this, getFirstVisiblePosition(), getChildCount(), getCount());
    }


    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

        // Check if visible items are completely hidden behind the blank header height
        int fullyHiddenItemCount = 0;
        // A row counts as hidden when its bottom is at or above overScrollY + blankHeaderHeight,
        // e.g. with 100 px of spacer at rest, the blank header row (bottom 100) is hidden and a
        // row ending at 180 stops the count.
        for (int i = 0; i < visibleItemCount; i++) {
            if (overScrollY + blankHeaderHeight >= getChildAt(i).getBottom()) {
                fullyHiddenItemCount++;
            } else {
                break;
            }
        }

        // Ignore items that are fully hidden
        final int firstVisible = firstVisibleItem + fullyHiddenItemCount;
        final int partiallyVisibleItemCount = visibleItemCount - fullyHiddenItemCount;

        // Header and footer rows are not part of any group, so their packed position has group -1.
        final long firstItemPos = getExpandableListPosition(firstVisible);
        final int groupPos = getPackedPositionGroup(firstItemPos);

        boolean firstGroup = false;
        // The first group row resting exactly under the blank area is already on screen, so no
        // floating copy is shown.
        if (groupPos == 0 &&
                firstVisible - getHeaderViewsCount() == 0 &&
                getChildAt(firstVisible) != null &&
                getChildAt(firstVisible).getTop() + overScrollY == blankHeaderHeight) {
            firstGroup = true;
        } else if (groupPos < 0) {
            if (partiallyVisibleItemCount > 0 && fullyHiddenItemCount == 0 ||
                    partiallyVisibleItemCount > 1 && // Must have more than one more partially visible item
                            fullyHiddenItemCount > 0) { // Must have at least one fully hidden
                firstGroup = true;
            }
        }

        // Hide header view? Don't display first header
        if (firstGroup) {
            // Skip if already hidden
            if (groupHeaderView != null && groupHeaderView.getVisibility() == View.VISIBLE) {
                groupHeaderView.setVisibility(View.GONE);
            }
            return;
        }

        final long flat = getExpandableListPosition(firstVisible);
        final int childPos = ExpandableListView.getPackedPositionChild(flat);

        final long flat2 = getExpandableListPosition(firstVisible + 1);
        final int childPos2 = ExpandableListView.getPackedPositionChild(flat2);

        // Child position is -1 for group rows and list headers; pinning is needed only when the
        // top row or the row after it is a child, i.e. a group's children are under the top edge.
        boolean isChild = childPos != -1 || childPos2 != -1;

        if (!isChild) {
            // Neither of the first two visible positions is a child, so hide the header view
            if (groupHeaderView != null &&
                    (partiallyVisibleItemCount > 0 && fullyHiddenItemCount == 0 ||
                            partiallyVisibleItemCount > 1 && fullyHiddenItemCount > 0) &&
                    groupHeaderView.getVisibility() == View.VISIBLE) {
                groupHeaderView.setVisibility(View.GONE);
            }
        } else {
            // Show the header view again if it was hidden
            if (groupHeaderView != null && groupHeaderView.getVisibility() != View.VISIBLE) {
                groupHeaderView.setVisibility(View.VISIBLE);
            }

            // Update getView only when the current group changes
            if (currentGroup != groupPos) {
                currentGroup = groupPos;

                if (groupHeaderView == null) {
                    groupHeaderView = obtainGroupView(groupPos);

                    // The floating view is placed just after this list in the parent so it draws
                    // above the rows; the parent must be a ViewGroup.
                    ViewGroup parent = (ViewGroup) getParent();
                    int index = parent.indexOfChild(OverScrollExpandableListView.this) + 1;
                    parent.addView(groupHeaderView, index);
                    if (parent instanceof RelativeLayout) {
                        // In a RelativeLayout it is aligned to the list's top, left and right
                        // edges through the list's id, then pushed below the blank area by its top
                        // margin.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.ALIGN_TOP, getId());
                        params.addRule(RelativeLayout.ALIGN_LEFT, getId());
                        params.addRule(RelativeLayout.ALIGN_RIGHT, getId());
                        params.topMargin = blankHeaderHeight;
                        groupHeaderView.setLayoutParams(params);
                        // A sibling with the titleLay id is raised so it stays above the newly
                        // added floating header.
                        View titleView = ((RelativeLayout) getParent()).findViewById(R.id.titleLay);
                        if (titleView != null) {
                            titleView.bringToFront();
                        }
                    } else {
                        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT);
                        params.topMargin = blankHeaderHeight;
                        groupHeaderView.setLayoutParams(params);
                    }
                } else {
                    obtainGroupView(groupPos);
                }
            }

            // Allow push offset if there is a next header view (there should always be one except at the last item)
            View nextHeaderView = null;
            // The next header view is only considered when the displayed group isn't the last
            if (groupPos < absAdapter.getGroupCount() - 1) {
                final long nextPackedPosition = getPackedPositionForGroup(groupPos + 1);
                final int nextFlatPosition = getFlatListPosition(nextPackedPosition);
                // Converts the next group's flat position to a child index: firstVisibleItem is
                // firstVisible minus the hidden count, so flat 8 with firstVisible 5 and 1 hidden
                // gives index 4; an off-screen row gives null and no push.
                final int nextFirstPosition = nextFlatPosition - firstVisible + fullyHiddenItemCount;

                nextHeaderView = getChildAt(nextFirstPosition);
            }

            if (nextHeaderView != null) {
                // Distance of the next group row below the blank area, corrected for the
                // overscroll offset held in getScrollY.
                final int top = nextHeaderView.getTop() - getScrollY() - blankHeaderHeight;
                if (top < groupHeaderView.getHeight()) {
                    if (top > 0) {
                        // The next group pushes the floating header up by the overlap, e.g. height
                        // 60 and top 40 give a translation of -20.
                        final int offset = top - groupHeaderView.getHeight();

                        if (getScrollY() > 0 && groupHeaderView.getScrollY() == 0 && offset != blankHeaderHeight) {
                            obtainGroupView(groupPos);
                        }

                        setHeaderTranslationY(offset);
                    } else {
                        // Once the next group reaches the top, the header is rebound and reset
                        // only if it is not already resting at blankHeaderHeight.
                        if (groupHeaderView.getTop() != blankHeaderHeight) {
                            obtainGroupView(groupPos);
                            setHeaderTranslationY(0);
                        }
                    }
                } else {
                    // No push offset
                    setHeaderTranslationY(0);
                }
            } else {
                // No push offset
                setHeaderTranslationY(0);
            }
        }

        // The external listener gets the adjusted values: the first row not hidden behind the
        // spacer and the count of rows still at least partly visible.
        if (scrollListener != null) {
            scrollListener.onScroll(view,
                    firstVisible,
                    partiallyVisibleItemCount,
                    totalItemCount);
        }
    }

    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        // distanceY is positive when the finger moves up; each offset takes a third of the finger
        // travel, so 90 px of drag gives 30 px of overscroll.
        final boolean isTop = isAtTop();
        final boolean isBottom = isAtBottom();

        // A list that fits entirely on screen can be overscrolled in either direction without
        // clamping.
        if (isTop && isBottom) { //There are not enough items
            overScrollY += distanceY / 3.f;
        } else if (isTop && distanceY < 0 || overScrollY < 0) {// At the top
            overScrollY += distanceY / 3.f;

            if (overScrollY > 0) {
                overScrollY = 0;
            }
        } else if (isBottom && distanceY > 0 || overScrollY > 0) {// At the bottom
            overScrollY += distanceY / 3.f;

            if (overScrollY < 0) {
                overScrollY = 0;
            }
        } else { // Scrolling normally
            return false;
        }

        scroller.abortAnimation();
        onOverScrolled(0, (int) overScrollY, false, false);

        // Beyond 3 px of overscroll the parent is asked not to intercept, so it cannot take over
        // the pull.
        if (Math.abs(overScrollY) > 2 * 1.5f) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

        return true;
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // Image loads are paused while the list is moving and resumed for the visible flat
        // positions, which include header rows, once it is idle.
        if (absAdapter != null) {
            switch (scrollState) {
                case SCROLL_STATE_FLING:
                    absAdapter.cancelImageLoads();
                    break;
                case SCROLL_STATE_IDLE:
                    absAdapter.loadRange(getFirstVisiblePosition(), getLastVisiblePosition());
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    absAdapter.cancelImageLoads();
                    break;
            }
        }

        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onShowPress(final MotionEvent e) {}

    @Override
    public boolean onSingleTapUp(final MotionEvent e) {
        return false;
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The empty header is resized to the height left between the spacers on every size change;
        // existing params are expected to be AbsListView.LayoutParams.
        if (emptyHeaderView != null) {
            if (emptyHeaderView.getLayoutParams() == null) {
                emptyHeaderView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, h - blankHeaderHeight - blankFooterHeight));
            } else {
                LayoutParams layoutParams = (LayoutParams) emptyHeaderView.getLayoutParams();
                layoutParams.height = h - blankHeaderHeight - blankFooterHeight;
                emptyHeaderView.requestLayout();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event goes to the gesture detector first, which calls onDown and the gesture
        // onScroll and so updates overScrollY before the switch below runs.
        final boolean gestureHandled = gestureDetector.onTouchEvent(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                this.touching = true;
                tapCancelled = false;
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                this.touching = false;

                // On release any overscroll springs back, and the parent may intercept again
                // afterwards.
                if (overScrollY != 0) {
                    springBack((int) overScrollY);
                    invalidate();
                    // ListView got none of this pull's events and stays in the overscroll touch mode set on its
                    // first move, in which it takes the next finger's down from the rows; ending its fling sets it
                    // back to rest.
                    smoothScrollBy(0, 0);
                }

                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // block pressed effect
                if (gestureHandled) {
                    onPullStart();

                    if (!tapCancelled) {
                        tapCancelled = true;

                        // Clears AbsListView's pending tap and long-press checks so a pulled row
                        // does not highlight or fire a long click.
                        try {
                            Field field = AbsListView.class.getDeclaredField("mPendingCheckForTap");
                            field.setAccessible(true);
                            Runnable pendingCheckForTap = (Runnable) field.get(OverScrollExpandableListView.this);
                            removeCallbacks(pendingCheckForTap);

                            field = AbsListView.class.getDeclaredField("mPendingCheckForLongPress");
                            field.setAccessible(true);
                            Runnable pendingCheckForLongPress = (Runnable) field.get(OverScrollExpandableListView.this);
                            removeCallbacks(pendingCheckForLongPress);

                            field = AbsListView.class.getDeclaredField("mTouchMode");
                            field.setAccessible(true);
                            // AbsListView's overscroll touch mode
                            field.set(OverScrollExpandableListView.this, 5);

                        } catch (NoSuchFieldException e) {
                            // Reflection failures are only logged, and the pressed-row cleanup
                            // below still runs.
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }

                        // Unpresses the first pressed row found; at most one row is cleared.
                        int count = getChildCount();
                        for (int i = 0; i < count; i++) {
                            View child = getChildAt(i);

                            if (child.isPressed()) {
                                child.setPressed(false);
                                break;
                            }
                        }
                    }
                }
            }
            break;
        }

        // While overscrolled, super is skipped so the ListView does not also scroll with the
        // finger.
        if (overScrollY != 0) {
            return true;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public void setAdapter(final ExpandableListAdapter adapter) {
        // The adapter must be an ExpandableDataAdapter, or the cast throws ClassCastException.
        setAdapter((ExpandableDataAdapter) adapter);
    }

    private void setAdapter(final ExpandableDataAdapter<?, ?> adapter) {
        // The observer is moved from the old adapter to the new one, and absAdapter is set before
        // super.setAdapter so any callbacks it triggers see the new adapter.
        if (getAbsAdapter() != null) {
            getAbsAdapter().unregisterDataSetObserver(dataSetObserver);
        }

        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }

        this.absAdapter = adapter;
        super.setAdapter(adapter);
    }

    public final void setBlankFooterHeight(final int blankFooterHeight) {
        this.blankFooterHeight = blankFooterHeight;
        // The footer spacer is created and added on the first call only; later calls just change
        // its padding.
        if (blankFooterView == null) {
            blankFooterView = new FrameLayout(getContext());
            addFooterView(blankFooterView);
        }
        blankFooterView.setPadding(0, blankFooterHeight, 0, 0);
    }

    public final void setBlankHeaderHeight(final int blankHeaderHeight) {
        this.blankHeaderHeight = blankHeaderHeight;

        // blankHeaderView is created in initAttributes, so after construction only its padding
        // changes.
        if (blankHeaderView != null) {
            blankHeaderView.setPadding(0, blankHeaderHeight, 0, 0);
        }
    }

    @Override
    public void setEmptyView(final View emptyView) {
        // The previous empty view is detached first, so replacing it never leaves two attached.
        removeEmptyHeader();

        this.emptyHeaderView = emptyView;

        // Shown right away only if there is no adapter or it has no data.
        if (absAdapter == null || absAdapter.isEmpty()) {
            showEmptyView();
        }
    }

    public void setOnGroupChangedListener(final OverScrollExpandableListener groupChangedListener) {
        this.groupChangedListener = groupChangedListener;
    }

    @Override
    public void setOnScrollListener(final AbsListView.OnScrollListener l) {
        scrollListener = l;
    }

    @Override
    public final void setSelectedGroup(final int groupIndex) {
        // Scrolls so the group row sits just below the blank area, blankHeaderHeight pixels from
        // the top.
        final long packedPosition = ExpandableListView.getPackedPositionForGroup(groupIndex);
        final int flatPosition = getFlatListPosition(packedPosition);
        setSelectionFromTop(flatPosition, blankHeaderHeight);
    }

    @Override
    public void setVisibility(final int visibility) {
        super.setVisibility(visibility);

        // The floating header lives in the parent, outside this list, so it must follow the list's
        // visibility explicitly.
        if (groupHeaderView != null) {
            groupHeaderView.setVisibility(visibility);
        }
    }
}
