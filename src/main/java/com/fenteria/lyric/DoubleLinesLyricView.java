/*
 * Shows lyrics as two stacked LyricSurfaceViews that take turns holding consecutive sentences.
 * rend accepts a lyric, and initLyric then splits over-wide sentences through
 * LyricController.checkLyric and loads sentence 0 into the upper view and sentence 1 into the
 * lower one. Each setCurrentTime call advances both views. When a view finishes its sentence, it
 * loads the next sentence that the other view does not already hold. During a gap before an
 * upcoming sentence, onDraw draws a row of countdown icons. rend and setCurrentTime can arrive
 * from LyricController's timer thread, so every visibility and drawing change is posted to the UI
 * thread.
 */
package com.fenteria.lyric;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.fenteria.mystyle.R;

import java.util.List;

/**
 * 双行歌词显示
 */
public final class DoubleLinesLyricView extends LinearLayout implements LyricRender {
	
	/**
	 * The upper view is left-aligned and the lower view is right-aligned.
	 */
	private LyricSurfaceView lyricView1;
	private LyricSurfaceView lyricView2;
	
	private Lyric lyric;
	/**
	 * Used only to measure sentence widths in checkLyric. Its text size is kept equal to the
	 * views' lyric size so the split matches what is drawn.
	 */
	private final Paint paint = new Paint();
	/**
	 * Shared by both children: full width, zero height and weight 1, so each child gets half of
	 * the height.
	 */
	private final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
	/**
	 * Index of the sentence most recently loaded into either view; lastPosition is the index
	 * loaded before it.
	 */
	private int currentPosition;
	/**
	 * Makes initLyric run once for each lyric and size. rend and onSizeChanged clear it because
	 * checkLyric must re-split against the new lyric or width.
	 */
	private boolean isInitted;
	private int lastPosition;
	
	public DoubleLinesLyricView(Context context) {
		super(context);
		init();
	}
	
	public DoubleLinesLyricView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public DoubleLinesLyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		// Drawing stays off, so onDraw is skipped until a countdown needs it.
		setWillNotDraw(true);
		
		lyricView1 = new LyricSurfaceView(this.getContext());
		lyricView2 = new LyricSurfaceView(this.getContext());

		lyricView1.setGravity(Gravity.LEFT);
		lyricView2.setGravity(Gravity.RIGHT);
		
		lyricView1.setLayoutParams(params);
		lyricView2.setLayoutParams(params);
		
		// 默认尺寸
		paint.setTextSize(50);
		
		addView(lyricView1);
		addView(lyricView2);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w > 0 && h > 0) {
			isInitted = false;
			// The text size is a third of the height, for example 100 px when the height is 300.
			setLyricSize(h / 3);
		}
	}
	
	@Override
	public void setVisibility(final int visibility) {
		super.setVisibility(visibility);
		if (visibility == GONE) {
			lyricView1.setCurrentTime(-1);
			lyricView2.setCurrentTime(-1);
		}
	}
	
	private void setLyricSize(int size) {
		lyricView1.setLyricSize(size);
		lyricView2.setLyricSize(size);
		paint.setTextSize(size);
		initLyric();
	}
	
	@Override
	public void rend(Lyric lyric) {
		if (lyric != null) {
			// A lyric identical to the one already held is ignored, so repeated calls each tick
			// only advance time.
			if (this.lyric != lyric) {
				this.lyric = lyric;

				isInitted = false;
				
				post(new Runnable() {
					@Override
					public void run() {
						lyricView1.setVisibility(VISIBLE);
						lyricView2.setVisibility(VISIBLE);
					}
				});

				initLyric();
			}
			
		} else if (this.lyric != null) {
			lyricView1.setSentence(null);
			lyricView2.setSentence(null);
			
			// 隐藏自己
			post(new Runnable() {
				@Override
				public void run() {
					lyricView1.setVisibility(GONE);
					lyricView2.setVisibility(GONE);
				}
			});
		}
		this.lyric = lyric;
	}
	
	private void initLyric() {
		// Splitting measures against the width, so before layout this returns early and
		// onSizeChanged triggers it later.
		if (lyric == null || isInitted || getWidth() <= 0) {
			return;
		}
		isInitted = true;
		
		// 先处理歌词
		LyricController.checkLyric(lyric, paint, this);
		
		// 后显示歌词
		List<Sentence> sentences = lyric.getSentences();
		if (sentences != null) {
			int size = sentences.size();
			if (size > 0) {
				lyricView1.setSentence(sentences.get(0));
				lyricView1.setPosition(0);
				lyricView1.setCurrentTime(0);

				if (size > 1) {
					lyricView2.setSentence(sentences.get(1));
					lyricView2.setPosition(1);
					lyricView2.setCurrentTime(0);
				} else {
					// With a single sentence, position -1 in the lower view never matches a real
					// index in getOtherPostion.
					lyricView2.setSentence(null);
					lyricView2.setPosition(-1);
				}
			}
		}
		currentPosition = 0;
		lastPosition = 0;
	}

	/**
	 * Whole seconds until the next sentence starts; onDraw draws one icon per second.
	 */
	private int preperSecond;
	private boolean isWillNotDraw;
	
	@Override
	public void setCurrentTime(long currentTime) {
		Lyric lyric = this.lyric;
		if (lyric != null) {
			boolean result1 = setCurrentTime(lyricView1, currentTime);
			boolean result2 = setCurrentTime(lyricView2, currentTime);
			// Neither view loaded a new sentence on this tick, so a gap may be under way. A
			// countdown is considered for the first sentence, for a gap of at least 6000 ms, or
			// while a countdown is already running.
			if (!result1 && !result2 && lastPosition < lyric.getSentences().size()) {
				long startTime = lyric.getSentences().get(lastPosition).getTimestamp();
				if ((lastPosition == 0 || (startTime - currentTime >= 6000) || (preperSecond > 0))) {
					preperSecond = (int) (startTime - currentTime) / 1000;
					// For example, a start of 10000 ms at time 6500 gives 3, so three icons are
					// shown.
					if (preperSecond <= 4) {
						post(new Runnable() {
							@Override
							public void run() {
								setWillNotDraw(false);
								invalidate();
							}
						});
						return;
					}
				}
			}
		}
		
		// The flag is set before posting so that repeated ticks queue only one call that turns
		// drawing off.
		if (!isWillNotDraw) {
			isWillNotDraw = true;
			post(new Runnable() {
				@Override
				public void run() {
					setWillNotDraw(true);
				}
			});
		}
	}
	
	private Bitmap stopBitmap;
	private int left;
	private int top;
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (preperSecond > 0) {
			if (this.stopBitmap == null) {
				this.stopBitmap = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.record_img_stop)).getBitmap();
				
				if (this.stopBitmap != null) {
					// Centers a row six icons wide. With a width of 1080 and a 60 px bitmap, left
					// is 360 and the icons fall at 360, 450 and 540, spaced 1.5 widths apart.
					this.left = (getWidth() - this.stopBitmap.getWidth() * 6) >> 1;
				}
			}
			if (this.stopBitmap != null) {
				for (int i = 0; i < preperSecond; i++) {
					canvas.drawBitmap(
						this.stopBitmap, 
						this.left + (int)(1.5 * (i * this.stopBitmap.getWidth())), 
						top, 
						null);
				}
			}
		}
	}

	/**
	 * Returns true only when it loads a new sentence. It walks forward from the view's index and
	 * skips the index held by the other view and any sentence that isSentenceEnd reports as
	 * finished. For example, with the upper view at 0 and the lower at 1, the upper view jumps to
	 * 2 when it finishes.
	 */
	private boolean setCurrentTime(iLyricView lyricView, long currentTime) {
		// 设置当前时间
		lyricView.setCurrentTime(currentTime);
		
		// 当当前歌词显示结束时, 加载下句歌词
		if (lyricView.isSentenceEnd() && this.lyric != null) {
			int position = lyricView.getPosition();

			List<Sentence> sentences = lyric.getSentences();
			int size = sentences.size();
			while (lyric != null && ++position < size) {
				if (position != getOtherPostion(lyricView)) {
					Sentence sentence = sentences.get(position);
					if (!lyricView.isSentenceEnd(sentence)) {
						lyricView.setSentence(sentence);
						lyricView.setPosition(position);
						
						lastPosition = currentPosition;
						currentPosition = position;
						return true;
					}
				}
			}
		}
		return false;
	}
	
	@Override
	public void setWillNotDraw(boolean pWillNotDraw) {
		isWillNotDraw = pWillNotDraw;
		super.setWillNotDraw(pWillNotDraw);
	}
	
	private int getOtherPostion(iLyricView currentLyricView) {
		if (currentLyricView == lyricView1) {
			return lyricView2.getPosition();
		} else {
			return lyricView1.getPosition();
		}
	}

	@Override
	public View getView() {
		return this;
	}

	/**
	 * Each of these setters forwards the same value to both views.
	 */
	@Override
	public void setDrawOnTop(boolean isDrawOnTop) {
		lyricView1.setDrawOnTop(isDrawOnTop);
		lyricView2.setDrawOnTop(isDrawOnTop);
	}

	@Override
	public void setDrawWholeSentence(boolean isDrawWholeSentence) {
		lyricView1.setDrawWholeSentence(isDrawWholeSentence);
		lyricView2.setDrawWholeSentence(isDrawWholeSentence);
	}
	
	@Override
	public void setDrawSimpleSentence(boolean isDrawSimpleSentence) {
		lyricView1.setDrawSimpleSentence(isDrawSimpleSentence);
		lyricView2.setDrawSimpleSentence(isDrawSimpleSentence);
	}

	@Override
	public void setLyricColor(int textColor1, int strokeColor1, int textColor2, int strokeColor2) {
		lyricView1.setLyricColor(textColor1, strokeColor1, textColor2, strokeColor2);
		lyricView2.setLyricColor(textColor1, strokeColor1, textColor2, strokeColor2);
	}
	
}
