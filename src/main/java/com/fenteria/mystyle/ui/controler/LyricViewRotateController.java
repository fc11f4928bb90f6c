/*
 * Moves a lyric view, a time-line view and a count-down view between poses with 250 ms animations.
 * mCurrentState records the current pose, so asking for the same pose twice does nothing. top,
 * left and right each resize the lyric view against the background rectangle and end any animator
 * sets still running. Each then builds two new parallel sets: one rotates and moves the lyric view
 * and rotates the count-down view, and the other rotates and moves the time-line view. Targets are
 * computed from the background Rect, the top offset, and the views' current sizes and positions.
 * down only records the pose.
 */
package com.fenteria.mystyle.ui.controler;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenteria.lyric.LyricRender;
import com.obtazo.library.util.DipUtil;

public class LyricViewRotateController implements RotateInterface {

	/**
	 * Takes the first 22 characters of the 25-character simple class name; a class name shorter
	 * than 22 characters would make substring throw.
	 */
	private static final String TAG = LyricViewRotateController.class.getSimpleName().substring(0,22);

	/**
	 * initial is never equal to any pose a method sets, so the first call to top, left, right or
	 * down always goes ahead.
	 */
	public static enum RotateState {
		top, left, right, down,initial
	}
	//初始位置视频歌词的y轴偏移
	private int mTopOffSet=0;
	//当前状态
	private RotateState mCurrentState=RotateState.initial;
	//歌词界面
	private View mLyricView; // 歌词View，由LyricRender提供
	/**
	 * Each rotate call ends these sets if they are running and replaces them with fresh ones, so
	 * at most one of each plays at a time.
	 */
	private AnimatorSet mLyricViewAnimatorSet;
	private AnimatorSet mTimeLineAnimatorSet;

	//时间线
	private View mTimeView;
	//背景容器的矩形值
	private Rect mBgRect;
	//进度控制条（印章）
	private View mCountDownView;

	public RotateState getCurrentState() {
		return mCurrentState;
	}

	//旋转动画
	private int mAnimDuration=250;

	/**
	 * The view is taken from the LyricRender once, so every later rotation acts on that same view.
	 * rect is the background area used for sizing and targets, and top is the extra vertical
	 * offset used only by the top pose. Starting with empty sets makes the isRunning checks in the
	 * first call false.
	 */
	public LyricViewRotateController(LyricRender lyricView,View timeView, View progress, Rect rect,int top) {
		mTimeView=timeView;
		this.mLyricView=lyricView.getView();
		mCountDownView=progress;
		mBgRect=rect;
		mLyricViewAnimatorSet=new AnimatorSet();
		mTimeLineAnimatorSet=new AnimatorSet();
		this.mTopOffSet=top;
	}
	/**
	 * 1.视图长度变为背景宽度对应的值
	 * 2.在背景区域显示，位于背景顶部
	 * 3.旋转角度回到初始角度
	 */
	@Override
	public void top() {
		//去重复性旋转
		if(mCurrentState==RotateState.top) {
			return;
		}
		// The state changes before any animation starts, so getCurrentState already reports the
		// new pose while the views are still moving.
		mCurrentState=RotateState.top;
		// end() jumps a running set to its final values, so the getX, getY and getRotation reads
		// below start from the previous pose's end point rather than from a mid-flight position.
		if(mLyricViewAnimatorSet.isRunning()) {
			mLyricViewAnimatorSet.end();
		}
		if(mTimeLineAnimatorSet.isRunning()) {
			mTimeLineAnimatorSet.end();
		}
		if(mTimeLineAnimatorSet.isRunning()) {
			mTimeLineAnimatorSet.end();
		}
		//调整视图的宽高
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.mBgRect.width(), DipUtil.getIntDip(70));
		layoutParams.leftMargin = DipUtil.getIntDip(5);
		layoutParams.rightMargin = DipUtil.getIntDip(5);

		this.mLyricView.setLayoutParams(layoutParams);
		this.mLyricView.requestLayout();
		//开始旋转
		//圆形控制条旋转
		ObjectAnimator rotationCountDownAnim = ObjectAnimator.ofFloat(mCountDownView, View.ROTATION, 
				this.mLyricView.getRotation(),0);
		rotationCountDownAnim.setDuration(mAnimDuration);

		//歌词旋转
		ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(this.mLyricView, View.ROTATION, 
				this.mLyricView.getRotation(),0);
		rotationAnim.setDuration(mAnimDuration);
		//归位x
		ObjectAnimator xTranAnim = ObjectAnimator.ofFloat(this.mLyricView, View.X, 
				this.mLyricView.getX(),this.mLyricView.getPaddingLeft()+DipUtil.getIntDip(5));
		// The lyric view goes back to its left padding plus DipUtil.getIntDip(5) in X. In Y it
		// goes to the Rect top plus the constructor's offset, so a Rect top of 100 and an offset
		// of 20 give Y = 120.
		xTranAnim.setDuration(mAnimDuration);
		//归位y
		ObjectAnimator yTranAnim = ObjectAnimator.ofFloat(this.mLyricView, View.Y, 
				this.mLyricView.getY(),mBgRect.top+this.mTopOffSet);
		yTranAnim.setDuration(mAnimDuration);
		//动画播放
		mLyricViewAnimatorSet=new AnimatorSet();
		// All four animators start together and last mAnimDuration; the count-down view turns back
		// to 0 degrees alongside the lyric view.
		mLyricViewAnimatorSet.play(xTranAnim).with(yTranAnim).with(rotationAnim)
		.with(rotationCountDownAnim);
		mLyricViewAnimatorSet.start();

		//==============================1.时间动画开始====================================//
		//时间线归位角度
		ObjectAnimator timeLineRotationanim = ObjectAnimator.ofFloat(this.mTimeView, View.ROTATION, 
				this.mTimeView.getRotation(),0);
		timeLineRotationanim.setDuration(mAnimDuration);
		//时间线锚点归位x
		ObjectAnimator timelineXTransAnim = ObjectAnimator.ofFloat(this.mTimeView, View.X,
				this.mTimeView.getX(), this.mBgRect.width()-this.mTimeView.getWidth()-
				this.mTimeView.getPaddingRight());
		// The time line goes to X = Rect width − view width − right padding, so a 1080-wide Rect,
		// a 200-wide view and padding 10 give 870. Its Y is Rect top + view height + top padding.
		timelineXTransAnim.setDuration(mAnimDuration);
		//时间线锚点归位y
		ObjectAnimator timelineYTransAnim = ObjectAnimator.ofFloat(this.mTimeView, View.Y,
				this.mTimeView.getY(), this.mBgRect.top+this.mTimeView.getHeight()+
				this.mTimeView.getPaddingTop());
		timelineYTransAnim.setDuration(mAnimDuration);
		//开始动画播放
		mTimeLineAnimatorSet=new AnimatorSet();
		mTimeLineAnimatorSet.play(timeLineRotationanim).with(timelineXTransAnim).with(timelineYTransAnim);
		mTimeLineAnimatorSet.start();
		//==============================时间动画结束====================================//
	}
	/**
	 * 1.视图长度变为背景高度的值
	 * 2.在背景区域显示，位于背景靠右屏幕边缘
	 * 3.旋转角度回到90度
	 */
	@Override
	public void left() {
		//去重复性旋转
		if(mCurrentState==RotateState.left) {
			return;
		}
		mCurrentState=RotateState.left;
		if(mLyricViewAnimatorSet.isRunning()) {
			mLyricViewAnimatorSet.end();
		}
		if(mTimeLineAnimatorSet.isRunning()) {
			mTimeLineAnimatorSet.end();
		}
		//调整宽高
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.mBgRect.height(), DipUtil.getIntDip(70));
		// The length becomes the Rect height for the 90-degree pose. The margins are set after
		// setLayoutParams, but the view holds this same object, so they still apply when
		// requestLayout runs.
		this.mLyricView.setLayoutParams(layoutParams);

		layoutParams.leftMargin=DipUtil.getIntDip(5);
		layoutParams.rightMargin=DipUtil.getIntDip(5);

		// requestLayout applies the new size on a later layout pass, so getHeight below still
		// returns the old height; that value is the same 70-unit height in every pose.
		this.mLyricView.requestLayout();
		//开始旋转
		//圆形控制条旋转
		ObjectAnimator countDownAnim = ObjectAnimator.ofFloat(mCountDownView, View.ROTATION,
				this.mLyricView.getRotation(),90);
		countDownAnim.setDuration(mAnimDuration);
		//歌词旋转
		ObjectAnimator lyricRotationAnim = ObjectAnimator.ofFloat(this.mLyricView, View.ROTATION, 
				this.mLyricView.getRotation(),90);
		lyricRotationAnim.setDuration(mAnimDuration);
		//歌词平移x
		ObjectAnimator lyricXTransAnim = ObjectAnimator.ofFloat(this.mLyricView, View.X,
				this.mLyricView.getX(), -(this.mBgRect.height()/2)+
				this.mLyricView.getHeight()+ DipUtil.getIntDip(10));
		// X = −(Rect height / 2) + view height + getIntDip(10), using integer division. For a
		// height of 1200, a view height of 210 and 30 for the offset, that is −600 + 210 + 30 =
		// −360.
		lyricXTransAnim.setDuration(mAnimDuration);
		//歌词平移y
		ObjectAnimator lyricYTransAnim = ObjectAnimator.ofFloat(this.mLyricView, View.Y,
				this.mLyricView.getY(),mBgRect.top+
				(mBgRect.height()/2)-(this.mLyricView.getHeight()/2)-
				this.mTimeView.getHeight());
		// Y centres the view vertically in the Rect and then lifts it by the time-line height. For
		// example, 100 + 600 − 105 − 60 = 535.
		lyricYTransAnim.setDuration(mAnimDuration);
		//开始动画播放
		mLyricViewAnimatorSet=new AnimatorSet();
		mLyricViewAnimatorSet.play(lyricXTransAnim).with(lyricYTransAnim).with(lyricRotationAnim)
		.with(countDownAnim);
		mLyricViewAnimatorSet.start();

		//==============================2.时间动画开始====================================//
		//时间线旋转
		ObjectAnimator timelineRotationAnim = ObjectAnimator.ofFloat(this.mTimeView, View.ROTATION,
				this.mTimeView.getRotation(), 90);
		timelineRotationAnim.setDuration(mAnimDuration);
		//时间线锚点平移x
		ObjectAnimator timelineXTransAnim = ObjectAnimator.ofFloat(this.mTimeView, View.X,
				this.mTimeView.getX(), this.mBgRect.width()-
				this.mTimeView.getWidth()/2-DipUtil.getIntDip(10));
		// X = Rect width − half the time-line width − getIntDip(10). Y below is Rect height − the
		// time-line height.
		timelineXTransAnim.setDuration(mAnimDuration);
		//时间线锚点平移y
		ObjectAnimator timelineYTransAnim = ObjectAnimator.ofFloat(this.mTimeView, View.Y,
				this.mTimeView.getY(), this.mBgRect.height()-this.mTimeView.getHeight());
		timelineYTransAnim.setDuration(mAnimDuration);
		mTimeLineAnimatorSet=new AnimatorSet();
		mTimeLineAnimatorSet.play(timelineRotationAnim).with(timelineXTransAnim).with(timelineYTransAnim);
		mTimeLineAnimatorSet.start();
		//==============================时间动画结束====================================//
	}
	/**
	 * 只记录状态，不做动画
	 */
	@Override
	public void down() {
		//去重复性旋转
		if(mCurrentState==RotateState.down) {
			return;
		}
		// Only the state changes and no view moves. So a sequence such as left, down, left runs
		// the left animation a second time, starting from wherever the views are.
		mCurrentState=RotateState.down;
	}

	/**
	 * 1.视图长度变为背景高度的值
	 * 2.在背景区域显示，位于背景靠左屏幕边缘
	 * 3.旋转角度回到-90度
	 */
	@Override
	public void right() {
		//去重复性旋转
		if(mCurrentState==RotateState.right) {
			return;
		}
		mCurrentState=RotateState.right;
		if(mLyricViewAnimatorSet.isRunning()) {
			mLyricViewAnimatorSet.end();
		}
		if(mTimeLineAnimatorSet.isRunning()) {
			mTimeLineAnimatorSet.end();
		}
		//调整宽高
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.mBgRect.height(), DipUtil.getIntDip(70));
		layoutParams.leftMargin = DipUtil.getIntDip(5);
		layoutParams.rightMargin = DipUtil.getIntDip(5);
		this.mLyricView.setLayoutParams(layoutParams);
		this.mLyricView.requestLayout();
		//开始旋转
		//圆形控制条旋转
		ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(mCountDownView, View.ROTATION, 
				this.mLyricView.getRotation(),-90);
		rotationAnim.setDuration(mAnimDuration);
		//歌词旋转
		ObjectAnimator lyricRotationAnim = ObjectAnimator.ofFloat(this.mLyricView, View.ROTATION, 
				this.mLyricView.getRotation(),-90);
		lyricRotationAnim.setDuration(mAnimDuration);
		//歌词平移x
		ObjectAnimator lyricXTransAnim = ObjectAnimator.ofFloat(this.mLyricView, View.X,
				this.mLyricView.getX(), this.mBgRect.width()/2-this.mLyricView.getHeight()/2);
		// X = Rect width / 2 − view height / 2, for example 540 − 105 = 435. Y uses the same
		// formula as in left, so the two side poses differ only in X and in the sign of the
		// rotation.
		lyricXTransAnim.setDuration(mAnimDuration);
		//歌词平移y
		ObjectAnimator lyricYTransAnim = ObjectAnimator.ofFloat(this.mLyricView, View.Y,
				this.mLyricView.getY(),mBgRect.top+(mBgRect.height()/2)-
				(this.mLyricView.getHeight()/2)-this.mTimeView.getHeight());
		lyricYTransAnim.setDuration(mAnimDuration);
		mLyricViewAnimatorSet=new AnimatorSet();
		mLyricViewAnimatorSet.play(lyricXTransAnim).with(lyricYTransAnim).with(lyricRotationAnim)
		.with(rotationAnim);
		mLyricViewAnimatorSet.start();

		//==============================2.时间动画开始====================================//
		//时间线旋转
		ObjectAnimator timelineRotationAnim = ObjectAnimator.ofFloat(this.mTimeView, View.ROTATION,
				this.mTimeView.getRotation(), -90);
		timelineRotationAnim.setDuration(mAnimDuration);
		//时间线锚点平移x
		ObjectAnimator timelineXTransAnim = ObjectAnimator.ofFloat(this.mTimeView, View.X,
				this.mTimeView.getX(),  -this.mTimeView.getHeight());
		timelineXTransAnim.setDuration(mAnimDuration);
		//时间线锚点平移y
		ObjectAnimator timelineYTransAnim = ObjectAnimator.ofFloat(this.mTimeView, View.Y,
				this.mTimeView.getY(), mBgRect.top+this.mTimeView.getWidth()/2+DipUtil.getIntDip(10));
		// The time line moves to X = −its height and Y = Rect top + half its width + getIntDip(10)
		// while it turns to −90 degrees.
		timelineYTransAnim.setDuration(mAnimDuration);
		mTimeLineAnimatorSet=new AnimatorSet();
		mTimeLineAnimatorSet.play(timelineRotationAnim).with(timelineXTransAnim).with(timelineYTransAnim);
		mTimeLineAnimatorSet.start();

	}

}
