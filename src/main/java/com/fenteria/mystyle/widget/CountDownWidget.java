/*
 * Overlay view that plays a three-two-one countdown and then hides itself. start makes it visible,
 * resets the counter and posts the widget itself as a Runnable. Each run steps the counter down
 * and re-posts after one second until the counter reaches zero. At zero the state returns to
 * stopped and the listener gets its finish callback, after having received onCountDownStart when
 * start ran.
 */
package com.fenteria.mystyle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenteria.mystyle.R;

import java.util.Timer;

/**
 * 倒数
 */
public class CountDownWidget extends RelativeLayout implements Runnable {
    public CountDownListener mListener;
    private static final String TAG = "CountDownWidget";
    public State                mState  = State.stopped;
    private ImageView mImageView;
    private Timer               mTimer;

    public CountDownWidget(Context context) {
	this(context, null);
    }

    public CountDownWidget(Context context, AttributeSet attrs) {
	super(context, attrs);
	// Hidden until start is called.
	this.setVisibility(View.INVISIBLE);
	LayoutInflater inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	inflater.inflate(R.layout.layout_count_down, this, true);
	mImageView = (ImageView) findViewById(R.id.img_countdown);
    }

    /**
     * Counter shared by start and run. run decrements before checking, so start's value of 4
     * becomes 3 on the first, immediate run.
     */
    int startCount = 0;

    @Override
    public void run() {
	// Trace from start: 3, 2 and 1 each show an image and wait 1000 ms, then 0 finishes, so the
	// finish callback comes about three seconds after start.
	startCount--;
	if (startCount == 3) {
	    mImageView.setImageResource(R.drawable.record_three);
	    this.postDelayed(this, 1000);
	} else if (startCount == 2) {
	    mImageView.setImageResource(R.drawable.record_two);
	    this.postDelayed(this, 1000);
	} else if (startCount == 1) {
	    mImageView.setImageResource(R.drawable.record_one);
	    this.postDelayed(this, 1000);
	} else if (startCount == 0) {
	    mState = State.stopped;
	    this.setVisibility(View.GONE);
	    if (mListener != null)
		mListener.onCountDownFinish();
	}
    }

    public State getState() {
	return mState;
    }

    public void start() {
	// A call while counting is ignored, so a second start cannot post a parallel chain of runs.
	if (mState != State.counting) {
	    mState = State.counting;
	    // Image three is set here too, so it shows at once, before the posted run executes.
	    mImageView.setImageResource(R.drawable.record_three);
	    this.setVisibility(View.VISIBLE);
	    if (mListener != null)
		mListener.onCountDownStart();
	    startCount = 4;
	    this.post(this);
	}
    }

    public void setListener(CountDownListener listener) {
	mListener = listener;
    }

    public enum State {
	/**
	 * 倒数
	 */
	counting,
	/**
	 * 停止
	 */
	stopped,
    }

    public interface CountDownListener {
	public void onCountDownStart();

	public void onCountDownFinish();
    }
}
