/*
 * ViewPager that moves one page forward at a fixed interval on a java.util.Timer, cancels the
 * pending task while a finger is down, and reports drag and fling gestures to an
 * OnRefreshCallback. Scrolling runs only between startAutoScroll and stopAutoScroll. Detaching
 * cancels the task and attaching schedules it again, without changing that flag. Both touch
 * methods feed one GestureDetector. Page changes go to an internal PageChangeForwarder, while
 * setOnPageChangeListener only stores the caller's listener.
 */
package com.obtazo.library.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

public class AutoScrollViewPager extends ViewPager implements GestureDetector.OnGestureListener,
        Runnable {
    private GestureDetector gestureDetector;
    private FastScroller scroller;

    /**
     * Compared with SCROLL_STATE_IDLE in run(); its default of 0 equals that constant.
     */
    int scrollState;

    /**
     * Each instance owns one Timer and so one background thread.
     */
    private final Timer timer = new Timer();

    private OnRefreshCallback scrollListener;

    /**
     * Non-null exactly while a task is scheduled.
     */
    private TimerTask scrollTask;

    private boolean autoScrolling, alwaysFling;

    private boolean canScrollByTouch = true;

    private long duration = 3000;

    private OnPageChangeListener internalPageListener = new PageChangeForwarder(this);

    OnPageChangeListener pageChangeListener;

    public AutoScrollViewPager(Context context) {
        super(context);
        initScroller();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    /**
     * The FastScroller replaces ViewPager's private mScroller by reflection. If that fails, the
     * stack trace is printed and the stock scroller stays.
     */
    private void initScroller() {
        gestureDetector = new GestureDetector(getContext(), this);
        scroller = new FastScroller(getContext());
        scroller.duration = 1000;
        super.addOnPageChangeListener(internalPageListener);
        try {
            Field declaredField = ViewPager.class.getDeclaredField("mScroller");
            declaredField.setAccessible(true);
            declaredField.set(this, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * A cancelled TimerTask cannot be scheduled again, so each start builds a new task; the null
     * check stops tasks from stacking. With no adapter or no items nothing is scheduled until the
     * next call, and duration is used as both the first delay and the period.
     */
    private void scheduleScroll() {
        if (scrollTask == null && getAdapter() != null
                && getAdapter().getCount() != 0) {
            scrollTask = new AutoScrollTask(this);
            timer.schedule(scrollTask, duration, duration);
        }
    }

    private void cancelScheduledScroll() {
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
    }

    public void startAutoScroll() {
        autoScrolling = true;
        scheduleScroll();
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        cancelScheduledScroll();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrolling) {
            scheduleScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelScheduledScroll();
        // Removes cancelled tasks from the timer's queue. autoScrolling stays set, so reattaching
        // resumes.
        timer.purge();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * Like onScroll, this only notifies scrollListener; both touch methods ignore the detector's
     * return value.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        if (scrollListener != null) {
            scrollListener.onRefresh();
        }
        return false;
    }

    /**
     * Pauses auto-scroll on ACTION_DOWN and asks the parent not to intercept, then undoes both on
     * ACTION_UP or ACTION_CANCEL. Events that are not intercepted go on to the child and never
     * reach onTouchEvent, so the detector is fed here.
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent theEvent) {
        boolean intercepted = false;
        if (canScrollByTouch) {
            switch (theEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (autoScrolling) {
                        cancelScheduledScroll();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    if (autoScrolling) {
                        scheduleScroll();
                    }
                default:
                    break;
            }
            intercepted = super.onInterceptTouchEvent(theEvent);
            if (!intercepted) {
                gestureDetector.onTouchEvent(theEvent);
            }
        }
        return intercepted;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        if (scrollListener != null) {
            scrollListener.onRefresh();
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Same pause and resume for events the pager has taken. With touch scrolling off it returns
     * false and consumes nothing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent theEvent) {
        boolean handled = false;
        if (canScrollByTouch) {
            switch (theEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (autoScrolling) {
                        cancelScheduledScroll();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (autoScrolling) {
                        scheduleScroll();
                    }
                    break;
                default:
                    break;
            }
            gestureDetector.onTouchEvent(theEvent);
            handled = super.onTouchEvent(theEvent);
        }
        return handled;
    }

    // Advances to the next page when idle and at least half visible.
    @Override
    public void run() {
        // Only when idle. The bottom edge must lie below half the view's own height.
        if (scrollState == SCROLL_STATE_IDLE && getBottom() > (getHeight() >> 1)) {
            // getBottom() is in parent coordinates: for a 400 px pager, a bottom at 250 passes
            // (250 > 200) and a bottom at 150 does not. On the last page ViewPager clamps the
            // index, so nothing moves.
            if (alwaysFling) {
                setCurrentItem(getCurrentItem() + 1, true);
            } else {
                // Without alwaysFling, the page advances only when the pager's left edge sits at x
                // 0 in the window.
                final int location[] = new int[2];
                getLocationInWindow(location);
                if (location[0] == 0) {
                    setCurrentItem(getCurrentItem() + 1, true);
                }
            }
        }
    }

    public void setAlwayFling(boolean alwaysFling) {
        this.alwaysFling = alwaysFling;
    }

    /**
     * When false, both touch methods return false and leave the timer alone.
     */
    public void setCanScrollByTouch(boolean canScrollByTouch) {
        this.canScrollByTouch = canScrollByTouch;
    }

    /**
     * Applies from the next scheduled task; a task already running keeps its old period.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Does not call super; the listener is only kept in pageChangeListener.
     */
    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * @param scrollListener
     *            the scrollListener to set
     */
    public void setOnViewPagerScrollListener(OnRefreshCallback scrollListener) {
        this.scrollListener = scrollListener;
    }

}
