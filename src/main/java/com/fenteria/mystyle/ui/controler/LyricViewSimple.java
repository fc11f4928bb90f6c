/*
 * Draws LRC lyrics as a centred column. The current line appears in a larger yellow paint, and the
 * lines before and after it appear in a near-white paint that fades line by line. loadLRC fills
 * parallel word and time lists, updateDisplayByTime picks mIndex from a playback time and
 * invalidates, and onDraw renders around mIndex using the positions set in onSizeChanged. loadLRC
 * has to run before updateDisplayByTime, which reads the time list directly.
 */
package com.fenteria.mystyle.ui.controler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;

/**
 * 实现歌词滚动显示
 * 
 */
public class LyricViewSimple extends TextView {

	private List<String> mWordsList = null; 	// 词文件
	private List<Long> mTimeList = null; 		// 时间文件

	private Paint mOnFocusePaint; //当前歌词的画笔
	private Paint mLoseFocusPaint; //其它歌词的画笔
	private float mX = 0; //x轴中心位置
	private float mMiddleY = 0; //y轴中间词的位置
	private float mY = 0; //视图高度（y轴下边界）

	private static final int DY = 50; // 行间距
	private static final int LAST_WORD_MAX_DISP_TIME = 6000; // 词显示最长时间
	/**
	 * -1 means there is no current line. onDraw then draws no focused line, and its lower loop
	 * starts at index 0, so every line that fits is drawn below the middle.
	 */
	private int mIndex = 0; //当前播放的是第几句歌词。歌词的存放方式是一句就一行，所以就是第几行。

	/**
	 * 构造函数
	 * @throws IOException
	 */
	public LyricViewSimple(Context context) throws IOException {
		super(context);
		init();
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 * @throws IOException
	 */
	public LyricViewSimple(Context context, AttributeSet attrs) throws IOException {
		super(context, attrs);
		init();
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 * @throws IOException 
	 */
	public LyricViewSimple(Context context, AttributeSet attrs, int defStyle) throws IOException {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 绘制歌词
	 * 
	 */
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mWordsList == null || mWordsList.size() < 1 ) {
			return;
		}
		
		/* 清除画面 */
		canvas.drawColor(0xFF000000);
		/* 绘制当前歌词 */
		Paint p = this.mLoseFocusPaint;
		p.setTextAlign(Paint.Align.CENTER);
		p = this.mOnFocusePaint;
		p.setTextAlign(Paint.Align.CENTER);
		float tempY = mMiddleY;
		/* 更新当前播放的歌词 */
		if(mIndex>=0) {
			canvas.drawText(mWordsList.get(mIndex), mX, tempY, p);
		}
		
		/* 绘制Y轴之前的词 */
		tempY = mMiddleY;
		int tempIndex = mIndex - 1;
		int alpha = 25;
		p = this.mLoseFocusPaint;
		// Each earlier line sits DY = 50 higher, and the k-th neighbour gets alpha 255 − 25k (230,
		// 205, …). After the tenth line the cap keeps alpha at 0. With h = 500 the middle is 150,
		// so earlier lines land at 100, 50 and 0 before the loop stops.
		for (int i = tempIndex; i >= 0; i--) {
			tempY -= DY;
			if (tempY < 0) {
				break;
			}
			p.setColor(Color.argb(255 - alpha, 245, 245, 245)); // 透明度递减值
			canvas.drawText(mWordsList.get(i), mX, tempY, p);
			alpha += 25;
			if (alpha >= 255) {
				alpha = 255; // 防止透明度出现负值
			}
		}
		/* 绘制Y轴之后的词 */
		tempY = mMiddleY;
		tempIndex = mIndex + 1;
		alpha = 25;
		// Later lines use the same step and fade and stop once the baseline passes the view height
		// mY.
		for (int i = tempIndex, size = mWordsList.size(); i < size; i++) {
			tempY += DY;
			if (tempY > mY) {
				break;
			}
			p.setColor(Color.argb(255 - alpha, 245, 245, 245)); // 透明度递减值
			canvas.drawText(mWordsList.get(i), mX, tempY, p);
			alpha += 25;
			if (alpha >= 255) {
				alpha = 255; // 防止透明度出现负值
			}
		}
	}

	/*
	 * 页面大小变化时调用，初始化位置
	 */
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		mX = w * 0.5f;
		mY = h;
		mMiddleY = h * 0.3f;
	}

	/**
	 * 更新当前显示词的位置
	 * 
	 * @param time 播放器当前时间
	 */
	public void updateDisplayByTime(long time) {
		if(time<0) {
			mIndex=-1;
			invalidate();
			return;
		}
		// Fast path: nothing changes while time stays in the current line's span, which is [its
		// time, next time) or, for the last line, [its time, its time + 6000). A last line held
		// past that limit becomes -1.
		if((mIndex>=0)&&(mIndex<mTimeList.size())){
			long tempTime = 0;
			long now = mTimeList.get(mIndex);
			if(mIndex<(mTimeList.size()-1))
				tempTime = mTimeList.get(mIndex + 1);
			else
				if((time-now)>LAST_WORD_MAX_DISP_TIME)
					mIndex = -1;
				else
					tempTime = now + LAST_WORD_MAX_DISP_TIME;
			if((mIndex==-1)||((time>=now)&&(time<tempTime))) {
				invalidate();
				return;
			}	
		}
		//处理当前播放词

		mIndex++;
		// Second fast path: try the following line, which covers normal forward playback. The last
		// line is never accepted here and falls through to the scan.
		if((mIndex>=0)&&(mIndex<mTimeList.size())){
			long now = mTimeList.get(mIndex);
			if((time>=now)&&(mIndex<mTimeList.size()-1)&&(time<mTimeList.get(mIndex+1))){
				invalidate();
				return;
			}
		}
		// 从后往前查找当前时间对应的词
		mIndex = -1;
		// Fallback after a seek: scan backward for the last line whose time ≤ time. With times 0,
		// 4000, 9000, a time of 5000 gives 1. A time of 16000 gives 2, which is then cleared
		// because 16000 − 9000 = 7000 > 6000.
		for(int i=mTimeList.size()-1; i>=0; i--){
			if(mTimeList.get(i)<=time){
				mIndex = i;
				break;
			}
		}
		// A last line shown longer than LAST_WORD_MAX_DISP_TIME stays cleared.
		if((mIndex>=0)&&(mIndex==mTimeList.size()-1)&&((time-mTimeList.get(mIndex))>LAST_WORD_MAX_DISP_TIME))
			mIndex = -1;
		invalidate();
	}

	/**
	 * 初始化
	 * @throws IOException
	 */
	private void init() throws IOException {		
		setFocusable(true);
		mLoseFocusPaint = new Paint();
		mLoseFocusPaint.setAntiAlias(true);
		mLoseFocusPaint.setTextSize(22);
		mLoseFocusPaint.setColor(Color.WHITE);
        mLoseFocusPaint.setTypeface(Typeface.SERIF);

        mOnFocusePaint = new Paint();
		mOnFocusePaint.setAntiAlias(true);
		mOnFocusePaint.setColor(Color.YELLOW);
		mOnFocusePaint.setTextSize(30);
        mOnFocusePaint.setTypeface(Typeface.SANS_SERIF);
	}
	
	/**
	 * Words and times are used index for index, so the line at position i is current from
	 * mTimeList.get(i).
	 */
	public void loadLRC(String lrcFile){
		LrcHandle lrcHandle = new LrcHandle();
        lrcHandle.readLRC(lrcFile);
        mWordsList = lrcHandle.getWords();
        mTimeList = lrcHandle.getTimeList();
	}
}
