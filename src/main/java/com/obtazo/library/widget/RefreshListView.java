/*
 * List with a pull-to-refresh header driven by OverScrollListView's hooks. canOverScrollTop turns
 * the top offset into the header's height, and onOverScrollMove arms or disarms a refresh as that
 * height crosses the measured header height. springBack settles the header open while refreshing
 * and closed otherwise. showRefreshing and autoRefresh open the header from code. endRefresh
 * disarms and posts run, which closes the header through smoothScrollBack.
 */
package com.obtazo.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obtazo.library.R;
import com.obtazo.library.callback.OnRefreshListener;
import com.obtazo.library.lifecycle.RefreshableView;
import com.obtazo.library.util.ViewUtils;

public class RefreshListView extends OverScrollListView implements
        RefreshableView, Runnable {
    private View header, headerParent;
    private OnRefreshListener refreshListener;
    // state: 2 = idle, 3 = pulled far enough to refresh, 4 = refreshing
    private int headerHeight, state = 2;
    private ImageView arrowImage;
    private ProgressBar progressBar;
    private static RotateAnimation flipUpAnimation, flipDownAnimation;
    private ViewGroup.LayoutParams headerParentParams;
    private boolean refreshable = true;

    static {
        if (flipUpAnimation == null) {
            flipUpAnimation = new RotateAnimation(0, -180,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            flipUpAnimation.setInterpolator(new LinearInterpolator());
            flipUpAnimation.setDuration(250);
            flipUpAnimation.setFillAfter(true);
        }
        if (flipDownAnimation == null) {
            flipDownAnimation = new RotateAnimation(-180, 0,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            flipDownAnimation.setInterpolator(new LinearInterpolator());
            flipDownAnimation.setDuration(250);
            flipDownAnimation.setFillAfter(true);
        }
    }

    public RefreshListView(Context context) {
        super(context);
        initHeader();
    }

    public RefreshListView(Context context, int blankHeaderHeight) {
        super(context, blankHeaderHeight);
        initHeader();
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader();
    }

    /**
     * headerHeight is both the pull that arms a refresh and the open height while refreshing.
     */
    private void initHeader() {
        View root = LayoutInflater.from(getContext()).inflate(
                R.layout.widget_refresh_header, this, false);
        headerParent = root.findViewById(R.id.pull_to_refresh_header_parent);
        header = root.findViewById(R.id.pull_to_refresh_header);
        arrowImage = (android.widget.ImageView) header
                .findViewById(R.id.pull_to_refresh_image);
        progressBar = (android.widget.ProgressBar) header
                .findViewById(R.id.pull_to_refresh_progress);
        ViewUtils.measureView(header);
        headerHeight = header.getMeasuredHeight();
        // Used here only to collapse the header to 0 before it is added.
        canOverScrollTop(0);
        // index 0
        addHeaderView(root, null, false);
    }

    /**
     * The animation is cleared because fillAfter would keep the arrow rotated. Returning true in
     * state 4 keeps a deep pull during a refresh open without a second listener call.
     */
    private boolean tryStartRefresh() {
        if (refreshable && state == 3) {
            state = 4;
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
            return true;
        }
        return state == 4;
    }

    private void smoothScrollBack() {
        // Not while touching, so the animation does not fight the finger. An opening not yet drawn
        // (offset still 0) is ended too.
        if (!touchDown && (overScrollOffset < 0 || !scroller.isFinished())) {
            // Scrolls from the current offset to 0: from -80 that is +80 over 400 ms.
            scroller.abortAnimation();
            scroller.startScroll(0, (int) overScrollOffset, 0,
                    -(int) overScrollOffset, 400);
            invalidate();
        }
    }

    @Override
    public final boolean endRefresh() {
        // Outside a refresh this returns false and changes nothing. The posted close waits until
        // no finger is down.
        if (state == 4) {
            arrowImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            state = 2;
            if (scroller != null) {
                post(this);
            }
            return true;
        }
        return false;
    }

    /**
     * Always returns true. currentY becomes the header's height; the params are cached, and
     * requestLayout runs only on a change.
     */
    @Override
    protected final boolean canOverScrollTop(int currentY) {
        if (headerParentParams == null) {
            headerParentParams = headerParent.getLayoutParams();
        }
        if (headerParentParams.height != currentY) {
            headerParentParams.height = currentY;
            headerParent.requestLayout();
        }
        return true;
    }

    @Override
    protected final void springBack(final int distance) {
        scroller.abortAnimation();
        // With headerHeight 80, a pull of -150 that refreshes scrolls +70 to rest at -80; a pull
        // of -50 never tries and returns to 0. invalidate lets the new animation draw.
        if (distance < -headerHeight && tryStartRefresh()) {
            scroller.startScroll(0, distance, 0, -distance - headerHeight, 400);
        } else {
            scroller.startScroll(0, distance, 0, -distance, 400);
        }
        invalidate();
    }

    @Override
    protected final void onOverScrollMove() {
        // Animations start only when the state changes; getHeight() reflects the last layout.
        if (headerParent.getHeight() >= headerHeight) {
            if (state == 2) {
                arrowImage.startAnimation(flipUpAnimation);
                state = 3;
            }
        } else if (state == 3) {
            arrowImage.startAnimation(flipDownAnimation);
            state = 2;
        }
    }

    /**
     * Calls the listener only. The header and state stay as they are, so endRefresh returns false
     * for a refresh started here.
     */
    public final void refresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    /**
     * Opens the header in its refreshing state, as a released pull does, without calling the
     * listener; refreshComplete closes it again.
     */
    public final void showRefreshing() {
        // Unlike a pull, this does not need the state to be armed at 3 first.
        if (!refreshable || state == 4) {
            return;
        }
        state = 4;
        arrowImage.clearAnimation();
        arrowImage.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // The first item is selected so the header is at the top before it opens.
        setSelection(0);
        scroller.abortAnimation();
        // From offset 0 with headerHeight 80, this scrolls by -80 and rests at -80, as a
        // refreshing pull does.
        scroller.startScroll(0, (int) overScrollOffset, 0, -headerHeight - (int) overScrollOffset, 400);
        invalidate();
    }

    /**
     * Shows the refreshing header and calls the listener, as a pull released past the header does.
     */
    public final void autoRefresh() {
        // Repeats showRefreshing's guard because that method returns silently, and refresh() would
        // otherwise still call the listener.
        if (!refreshable || state == 4) {
            return;
        }
        showRefreshing();
        refresh();
    }

    @Override
    public final void run() {
        smoothScrollBack();
    }

    @Override
    public final void setDividerHeight(int height) {
        super.setDividerHeight(height);
    }

    public void setHeaderViewBackgroundResource(int resId) {
        header.setBackgroundResource(resId);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
        // Hides only the inner header. headerParent still follows a pull, but no new refresh can
        // start.
        header.setVisibility(refreshable ? View.VISIBLE : View.GONE);
    }

}
