/*
 * Moves the lyric view, the countdown view and the time view between four screen orientations
 * using 250 ms property animations. Each orientation method first returns early if that
 * orientation is already current, then records the new state. It ends any running animator sets,
 * resizes the lyric view, and builds two fresh sets: one turns the lyric and countdown views, the
 * other turns the time view, each to 0, 90 or -90 degrees at computed positions. The start state
 * is top, so calling top() first does nothing, and the views must already be laid out for it.
 */
package com.fenteria.mystyle.ui.controler;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenteria.lyric.LyricRender;
import com.obtazo.library.util.DipUtil;

public class GroupLiveRotateController implements RotateInterface{
	/**
	 * Replaced on every orientation change; the empty sets created in the constructor let the
	 * first isRunning() check work.
	 */
	private AnimatorSet mLyricViewAnimatorSet;
	private AnimatorSet mTimeLineAnimatorSet;
	private RotateState mCurrentState = RotateState.top;
	private View mTimeView; //时间线
	private View mLyricView; //歌词view
	private View mCountDownView; //倒计时view
	/**
	 * The area that every target position and lyric size is computed from.
	 */
	private Rect mBgRect; //背景的矩形
	private int mAnimDuration = 250; //动画时间
	@SuppressLint("NewApi")
	public GroupLiveRotateController(LyricRender lyricView, View timeView, View countDownView, Rect bgRect) {
		mTimeView = timeView;
		mLyricView = lyricView.getView();
		mCountDownView = countDownView;
		mBgRect = bgRect;
		mLyricViewAnimatorSet = new AnimatorSet();
		mTimeLineAnimatorSet = new AnimatorSet();
	}
	
	public RotateState getCurrentState() {
		return mCurrentState;
	}

	public enum RotateState {
		top,
		left,
		right,
		down
	}
	@SuppressLint("NewApi")
	@Override
	public void top() {
		if (mCurrentState == RotateState.top) {
			return;
		}
		mCurrentState = RotateState.top;
		
		// end() jumps the running animations to their final values, so the new animations start
		// from the last target rather than from a mid-flight position.
		if (mLyricViewAnimatorSet.isRunning()) {
			mLyricViewAnimatorSet.end();
		}
		
		if (mTimeLineAnimatorSet.isRunning()) {
			mTimeLineAnimatorSet.end();
		}
		if (mTimeLineAnimatorSet.isRunning()) {
			mTimeLineAnimatorSet.end();
		}
		
		// Upright, the lyric view spans the background width at 70dp high, with 5dp side margins.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mBgRect.width(), DipUtil.getIntDip(70));
		params.leftMargin = DipUtil.getIntDip(5);
		params.rightMargin = DipUtil.getIntDip(5);
		mLyricView.setLayoutParams(params);
		mLyricView.requestLayout();
		ObjectAnimator countDownViewRotateAnim = ObjectAnimator.ofFloat(mCountDownView,
				View.ROTATION, mLyricView.getRotation(), 0);
		countDownViewRotateAnim.setDuration(mAnimDuration);

		ObjectAnimator lyricRotateAnim = ObjectAnimator.ofFloat(mLyricView,
				View.ROTATION, mLyricView.getRotation(), 0);
		lyricRotateAnim.setDuration(mAnimDuration);

		ObjectAnimator lyricTransXAnim = ObjectAnimator.ofFloat(mLyricView,
				View.X, mLyricView.getX(), mLyricView.getPaddingLeft()+DipUtil.getIntDip(5));
		lyricTransXAnim.setDuration(mAnimDuration);

		// Puts the lyric view's bottom on the background's bottom. For example, top 100, height
		// 800 and lyric height 210 give Y = 690.
		ObjectAnimator lyricTransYAnim = ObjectAnimator.ofFloat(mLyricView,
				View.Y, mLyricView.getY(), mBgRect.top + mBgRect.height() - mLyricView.getHeight());
		lyricTransYAnim.setDuration(mAnimDuration);
		mLyricViewAnimatorSet = new AnimatorSet();
		mLyricViewAnimatorSet.play(lyricTransXAnim).with(lyricTransYAnim).with(lyricRotateAnim).with(countDownViewRotateAnim);
		mLyricViewAnimatorSet.start();
		
		ObjectAnimator timeLineRotateAnim = ObjectAnimator.ofFloat(mTimeView,
				View.ROTATION, mTimeView.getRotation(), 0);
		timeLineRotateAnim.setDuration(mAnimDuration);
		ObjectAnimator timelineTransXAnim = ObjectAnimator.ofFloat(mTimeView,
				View.X, mTimeView.getX(), mBgRect.width() - mTimeView.getWidth() - mTimeView.getPaddingRight());
		timelineTransXAnim.setDuration(mAnimDuration);
		ObjectAnimator timelineTransYAnim = ObjectAnimator.ofFloat(mTimeView,
				View.Y, mTimeView.getY(), mBgRect.top + mTimeView.getHeight() + mTimeView.getPaddingTop());
		timelineTransYAnim.setDuration(mAnimDuration);
		mTimeLineAnimatorSet = new AnimatorSet();
		mTimeLineAnimatorSet.play(timeLineRotateAnim).with(timelineTransXAnim).with(timelineTransYAnim);
		mTimeLineAnimatorSet.start();
	}

	@SuppressLint("NewApi")
	@Override
	public void left() {
		if (mCurrentState == RotateState.left) {
			return;
		}
		mCurrentState = RotateState.left;
		
		if (mLyricViewAnimatorSet.isRunning()) {
			mLyricViewAnimatorSet.end();
		}
		
		if (mTimeLineAnimatorSet.isRunning()) {
			mTimeLineAnimatorSet.end();
		}
		
		// The width is the background height, because after a 90 degree turn the view's long side
		// runs vertically.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mBgRect.height(), DipUtil.getIntDip(70));
		mLyricView.setLayoutParams(params);
		params.leftMargin=DipUtil.getIntDip(5);
		params.rightMargin=DipUtil.getIntDip(5);
		mLyricView.requestLayout();
		ObjectAnimator countDownViewRotateAnim = ObjectAnimator.ofFloat(mCountDownView,
				View.ROTATION, mLyricView.getRotation(), 90);
		countDownViewRotateAnim.setDuration(mAnimDuration);

		ObjectAnimator lyricRotateAnim = ObjectAnimator.ofFloat(mLyricView,
				View.ROTATION, mLyricView.getRotation(), 90);
		lyricRotateAnim.setDuration(mAnimDuration);

		ObjectAnimator lyricTransXAnim = ObjectAnimator.ofFloat(mLyricView,
				View.X, mLyricView.getX(), -(mBgRect.height()/2) + mLyricView.getHeight()/2);
		lyricTransXAnim.setDuration(mAnimDuration);

		ObjectAnimator lyricTransYAnim = ObjectAnimator.ofFloat(mLyricView,
				View.Y, mLyricView.getY(), mBgRect.top + mBgRect.height()/2 -mLyricView.getHeight()/2);
		lyricTransYAnim.setDuration(mAnimDuration);
		mLyricViewAnimatorSet = new AnimatorSet();
		
		mLyricViewAnimatorSet.play(lyricTransXAnim).with(lyricTransYAnim).with(lyricRotateAnim).with(countDownViewRotateAnim);
		mLyricViewAnimatorSet.start();
		
		ObjectAnimator timeLineRotateAnim = ObjectAnimator.ofFloat(mTimeView,
				View.ROTATION, mTimeView.getRotation(), 90);
		timeLineRotateAnim.setDuration(mAnimDuration);
		ObjectAnimator timelineTransXAnim = ObjectAnimator.ofFloat(mTimeView,
				View.X, mTimeView.getX(), mBgRect.width()-mTimeView.getWidth()/2-mTimeView.getHeight()/2-DipUtil.getIntDip(10));
		timelineTransXAnim.setDuration(mAnimDuration);
		ObjectAnimator timelineTransYAnim = ObjectAnimator.ofFloat(mTimeView,
				View.Y, mTimeView.getY(), mBgRect.height()-mTimeView.getHeight()-DipUtil.getIntDip(10));
		timelineTransYAnim.setDuration(mAnimDuration);
		mTimeLineAnimatorSet = new AnimatorSet();
		mTimeLineAnimatorSet.play(timeLineRotateAnim).with(timelineTransXAnim).with(timelineTransYAnim);
		mTimeLineAnimatorSet.start();
	}

	/**
	 * Only records the state; no views are moved.
	 */
	@Override
	public void down() {
		if (mCurrentState == RotateState.down) {
			return;
		}
		mCurrentState = RotateState.down;
		
	}

	@SuppressLint("NewApi")
	@Override
	public void right() {
		if (mCurrentState == RotateState.right) {
			return;
		}
		mCurrentState = RotateState.right;
		
		if (mLyricViewAnimatorSet.isRunning()) {
			mLyricViewAnimatorSet.end();
		}
		
		if (mTimeLineAnimatorSet.isRunning()) {
			mTimeLineAnimatorSet.end();
		}
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mBgRect.height(), DipUtil.getIntDip(70));
		params.leftMargin=DipUtil.getIntDip(5);
		params.rightMargin=DipUtil.getIntDip(5);
		mLyricView.setLayoutParams(params);
		mLyricView.requestLayout();
		ObjectAnimator countDownViewRotateAnim = ObjectAnimator.ofFloat(mCountDownView,
				View.ROTATION, mLyricView.getRotation(), -90);
		countDownViewRotateAnim.setDuration(mAnimDuration);

		ObjectAnimator lyricRotateAnim = ObjectAnimator.ofFloat(mLyricView,
				View.ROTATION, mLyricView.getRotation(), -90);
		lyricRotateAnim.setDuration(mAnimDuration);

		ObjectAnimator lyricTransXAnim = ObjectAnimator.ofFloat(mLyricView,
				View.X, mLyricView.getX(), mBgRect.height()/2 -mLyricView.getHeight()/2);
		lyricTransXAnim.setDuration(mAnimDuration);

		ObjectAnimator lyricTransYAnim = ObjectAnimator.ofFloat(mLyricView,
				View.Y, mLyricView.getY(),mBgRect.top + mBgRect.height()/2 -mLyricView.getHeight()/2);
		lyricTransYAnim.setDuration(mAnimDuration);
		mLyricViewAnimatorSet = new AnimatorSet();
		mLyricViewAnimatorSet.play(lyricTransXAnim).with(lyricTransYAnim).with(lyricRotateAnim).with(countDownViewRotateAnim);
		mLyricViewAnimatorSet.start();
		
		ObjectAnimator timeLineRotateAnim = ObjectAnimator.ofFloat(mTimeView,
				View.ROTATION, mTimeView.getRotation(), -90);
		timeLineRotateAnim.setDuration(mAnimDuration);
		ObjectAnimator timelineTransXAnim = ObjectAnimator.ofFloat(mTimeView,
				View.X, mTimeView.getX(), -mTimeView.getWidth()/2+mTimeView.getHeight()/2+DipUtil.getIntDip(10));
		timelineTransXAnim.setDuration(mAnimDuration);
		ObjectAnimator timelineTransYAnim = ObjectAnimator.ofFloat(mTimeView,
				View.Y, mTimeView.getY(), mBgRect.top + mTimeView.getWidth()/2+DipUtil.getIntDip(10));
		timelineTransYAnim.setDuration(mAnimDuration);
		mTimeLineAnimatorSet = new AnimatorSet();
		mTimeLineAnimatorSet.play(timeLineRotateAnim).with(timelineTransXAnim).with(timelineTransYAnim);
		mTimeLineAnimatorSet.start();
	}
}
