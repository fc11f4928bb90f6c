/*
 * A horizontal seek bar built from an inflated background, a secondary (back) bar, a progress bar
 * and a thumb, all placed by editing their layout params. Progress maps to pixels through
 * pixelsPerStep, which is trackLength (width minus thumbWidth) divided by maxProgress and is
 * recomputed in onSizeChanged and setMax. The thumb's left margin and the progress bar's width
 * follow from that position. Touches and D-pad keys change progress and report start, change and
 * stop to the MySeekBarListener, while setProgress, setMax and size changes report changes with
 * fromUser false.
 */
package com.obtazo.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obtazo.library.R;
import com.obtazo.library.util.DisplayUtil;

public final class MySeekBar extends RelativeLayout {

    /** MySeekBarListener under the names the player screens use. */
    public interface OnProgressChangeListener extends MySeekBarListener {
        void onStartTrackingTouch(MySeekBar seekBar);

        void onStopTrackingTouch(MySeekBar seekBar);

        /**
         * These defaults route MySeekBarListener's tracking calls to the touch-named methods, so
         * implementers write those plus the rest of MySeekBarListener.
         */
        @Override
        default void onStartTracking(MySeekBar seekBar) {
            onStartTrackingTouch(seekBar);
        }

        @Override
        default void onStopTracking(MySeekBar seekBar) {
            onStopTrackingTouch(seekBar);
        }
    }

    View backProgressView;
    int progressHeight;
    int thumbHeight;
    int thumbWidth;
    View progressView;
    private int backProgress;
    private int maxProgress;
    private int progress;
    View thumb;
    private MySeekBarListener onProgressChangeListener;
    private float trackLength;
    /**
     * Pixels per progress unit. It stays 0 until the first width change, so every progress value
     * maps to position 0 before then.
     */
    private float pixelsPerStep;
    /**
     * Counts key-downs since the last key-up, to speed up D-pad steps.
     */
    private int keyPressCount;
    View backgroundView;

    public MySeekBar(Context context) {
        super(context);
        initAttributes(null);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public MySeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    private void updateBackProgressWidth() {
        // backProgress is a percentage of the full view width, capped at 100. Example: width 500
        // and backProgress 40 give 200 px.
        if (backProgress > 100) backProgress = 100;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) backProgressView.getLayoutParams();
        layoutParams.width = (int) (getWidth() / 100f * backProgress);
        backProgressView.requestLayout();
    }

    private void updateThumbPosition(float position, boolean fromUser) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) thumb.getLayoutParams();
        layoutParams.leftMargin = (int) position;
        thumb.requestLayout();

        layoutParams = (ViewGroup.MarginLayoutParams) progressView.getLayoutParams();
        // The progress bar ends at the thumb's center. Example: thumbWidth 60 and position 100
        // give width 130. The listener receives the progress field as it stands, so callers set it
        // before calling this.
        layoutParams.width = (int) (thumbWidth / 2 + position);
        progressView.requestLayout();

        if (onProgressChangeListener != null)
            onProgressChangeListener.onProgressChanged(this, progress, fromUser);
    }

    private void initAttributes(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_my_seekbar, this, true);
        backProgressView = findViewById(R.id.backProgress);
        progressView = this.findViewById(R.id.progress);
        thumb = findViewById(R.id.thumb);
        backgroundView = findViewById(R.id.background);
        this.setFocusable(true);
        if (attrs != null) {
            TypedArray array = this.getContext().obtainStyledAttributes(attrs, R.styleable.MySeekBar);

            // These 30 dp defaults apply only when attributes are given; without attributes the
            // sizes and maxProgress stay 0.
            progressHeight = thumbHeight = thumbWidth = DisplayUtil.dpToPxInt(30f);

            thumbWidth = array.getDimensionPixelSize(R.styleable.MySeekBar_thumbWidth, thumbWidth);
            thumbHeight = array.getDimensionPixelSize(R.styleable.MySeekBar_thumbHeight, thumbHeight);
            progressHeight = array.getDimensionPixelSize(R.styleable.MySeekBar_progressHeight, progressHeight);

            maxProgress = array.getInt(R.styleable.MySeekBar_maxProgress, 100);
            progress = array.getInt(R.styleable.MySeekBar_progress, 0);
            if (array.hasValue(R.styleable.MySeekBar_progressDrawable))
                progressView.setBackgroundDrawable(array.getDrawable(R.styleable.MySeekBar_progressDrawable));
            else
                progressView.setBackgroundColor(this.getResources().getColor(
                        R.color.green));
            if (array.hasValue(R.styleable.MySeekBar_backProgressDrawable))
                backProgressView.setBackgroundDrawable(array.getDrawable(R.styleable.MySeekBar_backProgressDrawable));
            else
                backProgressView.setBackgroundColor(this.getResources().getColor(
                        R.color.blue));
            if (array.hasValue(R.styleable.MySeekBar_progressBackground))
                backgroundView.setBackgroundDrawable(array.getDrawable(R.styleable.MySeekBar_progressBackground));
            else
                backgroundView.setBackgroundColor(this.getResources().getColor(
                        R.color.black));

            if (array.hasValue(R.styleable.MySeekBar_thumb))
                thumb.setBackgroundDrawable(array.getDrawable(R.styleable.MySeekBar_thumb));
            array.recycle();
        }

        this.getViewTreeObserver().addOnPreDrawListener(
                new MySeekBarPreDrawListener(this));
    }

    private void updateProgressView(boolean fromUser) {
        if (progress > maxProgress) progress = maxProgress;
        else if (progress < 0) progress = 0;

        // Example: width 560 and thumbWidth 60 give trackLength 500. With maxProgress 100 each
        // step is 5 px, so progress 30 puts the thumb at 150.
        float position = pixelsPerStep * progress;
        updateThumbPosition(position, fromUser);
    }

    public int getBackProgress() {
        return backProgress;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public MySeekBarListener getOnProgressChangeListener() {
        return onProgressChangeListener;
    }

    public int getProgress() {
        return progress;
    }

    public int getProgressPercent() {
        // Example: progress 30 of 120 gives 25. A zero maximum gives 0 instead of dividing by
        // zero.
        return maxProgress == 0 ? 0 : (int) ((float) progress / maxProgress * 100);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends every touch to onTouchEvent instead of the children. The parent is
        // told not to intercept from down until up or cancel, so it cannot take over a drag.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(false);
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("nero", "onKeyDown");
        boolean handled = true;

        int delta;
        // Held keys step faster: by 1 for the first 10 key-downs, by 2 for the next 10, then by 3.
        // Example: the 15th key-down moves by 2.
        if (keyPressCount < 10) {
            delta = 1;
        } else if (keyPressCount < 20) {
            delta = 2;
        } else {
            delta = 3;
        }
        keyPressCount++;

        // Without a listener, the D-pad keys go to the superclass and progress does not change.
        if (this.onProgressChangeListener != null)
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Tracking start is reported only when progress is not already at the bound,
                    // but progress still changes and updateProgressView clamps it back.
                    if (progress > 0) onProgressChangeListener.onStartTracking(this);
                    progress -= delta;
                    updateProgressView(true);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (progress < this.maxProgress)
                        onProgressChangeListener.onStartTracking(this);
                    progress += delta;
                    updateProgressView(true);
                    break;
                default:
                    handled = super.onKeyDown(keyCode, event);
                    break;
            }
        else
            handled = super.onKeyDown(keyCode, event);

        return handled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.i("nero", "onKeyUp");
        // Any key-up resets the step speed-up.
        keyPressCount = 0;
        if (this.onProgressChangeListener != null)
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    this.onProgressChangeListener.onStopTracking(this);
                    return true;
                default:
                    break;
            }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only width changes recompute the scale, because height does not enter into it.
        if (w != oldw) {
            trackLength = getWidth() - thumbWidth;
            pixelsPerStep = trackLength / maxProgress;
            updateBackProgressWidth();
            updateProgressView(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                if (onProgressChangeListener != null) onProgressChangeListener.onStartTracking(this);
            // ACTION_DOWN falls through to here, so the first touch already moves the thumb.
            case MotionEvent.ACTION_MOVE:
                // Centers the thumb under the finger and clamps it to the track. Example: x 230, a
                // thumb 60 wide and 5 px per step give position 200 and truncated progress 40.
                float position = event.getX() - thumb.getWidth() / 2;
                if (position < 0) {
                    position = 0;
                } else if (position > trackLength)
                    position = trackLength;

                progress = (int) (position / pixelsPerStep);
                updateThumbPosition(position, true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onProgressChangeListener != null) onProgressChangeListener.onStopTracking(this);
                setPressed(false);
            default:
                break;
        }

        return true;
    }

    public void setBackProgress(int backProgress) {
        this.backProgress = backProgress;
        updateBackProgressWidth();
    }

    public void setMax(int max) {
        maxProgress = max;
        // Uses the current trackLength, which is 0 before the first width change, then clamps
        // progress to the new maximum.
        pixelsPerStep = trackLength / max;
        updateProgressView(false);

    }

    public void setOnProgressChangeListener(
            MySeekBarListener onProgressChangeListener) {
        this.onProgressChangeListener = onProgressChangeListener;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        updateProgressView(false);
    }

    public void setProgressPercent(int progressPercent) {
        // Example: maximum 200 and 30 percent give progress 60. Nothing happens while the maximum
        // is 0.
        if (maxProgress != 0)
            setProgress((int) ((float) maxProgress / 100 * progressPercent));
    }
}
