/*
 * Expandable list with a pull-to-refresh header whose height follows the downward over-scroll of
 * OverScrollExpandableListView. When the pulled header reaches its measured height, onPullStart
 * flips the arrow and arms a refresh. springBack then either starts the refresh and settles with
 * the header open, or scrolls back to 0. endRefresh disarms and posts run, which closes the header
 * through smoothScrollBack if no finger is down. The arrow animations are static and shared by
 * every instance.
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

public class RefreshExpandableListView extends OverScrollExpandableListView
        implements RefreshableView, Runnable {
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

    public RefreshExpandableListView(Context context) {
        super(context);
        initHeader();
    }

    public RefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    public RefreshExpandableListView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initHeader();
    }

    /**
     * headerHeight is both the pull that arms a refresh and the height the header rests at while
     * refreshing. The header starts collapsed at 0 and cannot be selected.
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
        setHeadHeight(0);
        // index 0
        addHeaderView(root, null, false);
    }

    /**
     * The animation is cleared because fillAfter would keep the arrow rotated. This also returns
     * true in state 4, so a deep pull during a refresh settles at header height without calling
     * the listener again.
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

    /**
     * Does nothing while a finger is down or when nothing is over-scrolled, so a header left open
     * then waits for a later spring back.
     */
    private void smoothScrollBack() {
        if (!touching && overScrollY < 0) {
            scroller.abortAnimation();
            scroller.startScroll(0, (int) overScrollY, 0, -(int) overScrollY,
                    400);
            invalidate();
        }
    }

    /**
     * The params are cached on first use, and requestLayout runs only when the height changes.
     */
    private void setHeadHeight(int height) {
        if (headerParentParams == null) {
            headerParentParams = headerParent.getLayoutParams();
        }
        if (headerParentParams.height != height) {
            headerParentParams.height = height;
            headerParent.requestLayout();
        }
    }

    @Override
    protected final void springBack(final int distance) {
        scroller.abortAnimation();
        // distance is negative when pulled. With headerHeight 80, a pull of -150 that refreshes
        // scrolls +70 to rest at -80; a pull of -50 never tries and scrolls +50 to 0.
        if (distance < -headerHeight && tryStartRefresh()) {
            scroller.startScroll(0, distance, 0, -distance - headerHeight, 400);
        } else {
            scroller.startScroll(0, distance, 0, -distance, 400);
        }
    }

    @Override
    public final boolean endRefresh() {
        // Outside a refresh this returns false and changes nothing.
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

    @Override
    protected void onPullStart() {
        // getHeight() is the last laid-out height. Animations start only on a state change, not on
        // every move.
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

    @Override
    protected void onOverScrolled(int dx, int dy, boolean clampedX,
            boolean clampedY) {
        // A pull past the top goes into the header height and super receives 0 instead; dy -120
        // makes a 120 px header. Positive dy passes through unchanged.
        if (dy <= 0) {
            setHeadHeight(-dy);
            super.onOverScrolled(dx, 0, clampedX, clampedY);
        } else {
            super.onOverScrolled(dx, dy, clampedX, clampedY);
        }
    }

    @Override
    public final void run() {
        smoothScrollBack();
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
        // Hides only the inner header. headerParent still grows with a pull, but no new refresh
        // can start.
        header.setVisibility(refreshable ? View.VISIBLE : View.GONE);
    }

}
