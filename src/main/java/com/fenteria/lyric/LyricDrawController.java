/*
 * Draws one lyric sentence as karaoke text, with a hard color edge between the sung and unsung
 * parts that moves with playback time. Callers supply the time and the sentence through the
 * setters. preDraw turns them into a split fraction in gradientPositions and reports whether a
 * redraw is needed. draw then lays the text out inside the view's padding and paints an outline
 * pass with paint2, then a fill pass with paint1. The two methods share hasPreDrawed and
 * preDrawSentence, so draw uses the latest preDraw result or runs preDraw itself.
 */
package com.fenteria.lyric;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.Gravity;
import android.view.View;

import java.util.List;

public class LyricDrawController {
	final Paint paint1;
	final Paint paint2;
	int lyricSize = 50;

	boolean isDrawWholeSentence;
	boolean isDrawSimpleSentence;

	int position;
	int gravity;
	long currentTime = -1;
	Sentence sentence;
	Sentence preDrawSentence;
	/**
	 * preDraw sets both entries to the same value, so each LinearGradient changes color abruptly
	 * at that fraction of the text width; -1 marks that the sentence was empty and the surface
	 * should be cleared.
	 */
	final float[] gradientPositions = new float[2];
	final Paint paint_blank;
	boolean hasPreDrawed;
	boolean drawFlag;
	boolean hasStroke = true;
	/**
	 * Index 0 colors the part left of the split, which is already sung, and index 1 colors the
	 * rest; setLyricColor fills both arrays.
	 */
	final int[] colors1 = new int[]{Color.RED, Color.WHITE};
	final int[] colors2 = new int[]{Color.WHITE, Color.BLACK};

	public LyricDrawController(){
		paint1 = new Paint();
		paint1.setAntiAlias(true);
		paint1.setStyle(Paint.Style.FILL);
		paint1.setTextSize(lyricSize);

		paint2 = new Paint();
		paint2.setAntiAlias(true);
		paint2.setStyle(Paint.Style.FILL_AND_STROKE);
		paint2.setStrokeWidth(4F);
		paint2.setTextSize(lyricSize);

		paint_blank = new Paint();
		paint_blank.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	/**
	 * Returns whether draw has something new to paint. For an empty state it returns true only
	 * once, on the call that sets the -1 marker. For a LyricSurfaceView it redraws only on a new
	 * sentence (drawFlag) or a changed fraction, while other views always redraw.
	 */
	public boolean preDraw(iLyricView lyric) {
		boolean result = true;
		Sentence s = sentence;

		if(currentTime < 0 || s == null || s.isEmpty()){
			result = gradientPositions[0] != -1;
			if(result){
				gradientPositions[0] = gradientPositions[1] = -1;
				preDrawSentence = s;
				hasPreDrawed = true;
			}
			return result;
		}

		boolean isSurfaceView = lyric instanceof LyricSurfaceView;
		float percent = computePercent(s);
		result = !isSurfaceView || drawFlag || gradientPositions[0] != percent;
		if(result){
			gradientPositions[0] = gradientPositions[1] = percent;
			preDrawSentence = s;
			hasPreDrawed = true;
		}
		return result;
	}

	public void clearCanvas(Canvas canvas){
		canvas.drawPaint(paint_blank);
	}

	public void draw(iLyricView lyric, Canvas canvas) {
		if(!hasPreDrawed){
			if(!preDraw(lyric))
				return;
		}

		// Clearing the flag means a later draw with no fresh preDraw recomputes the fraction
		// itself.
		hasPreDrawed = false;

		Sentence s = preDrawSentence;
		if(s == null)
			return;

		drawFlag = false;
		boolean isSurfaceView = lyric instanceof LyricSurfaceView;
		if(isSurfaceView && gradientPositions[0] == -1)
			clearCanvas(canvas);
		else {
			View view = lyric.getView();

			Integer layer = null;
			if(isSurfaceView){
				// When the view sits partly above its parent, the clip removes the hidden strip of
				// height -top; the saved count is restored after the text is drawn.
				if(view.getTop() < 0){
					layer = canvas.save();
					canvas.clipRect(0, -view.getTop(), canvas.getWidth(), canvas.getHeight());
				}
				float s1 = ((LyricSurfaceView)lyric).getScale();
				canvas.scale(s1, s1);
			}

			int width = 0, height= 0;
			Rect r = canvas.getClipBounds();
			if(r != null){
				width = r.right - r.left;
				height = r.bottom - r.top;
			}

			float left = 0, top;
			String text = s.getContent();
			float textLength = paint1.measureText(text);
			switch (gravity) {
				case Gravity.LEFT:
				case Gravity.START:
					break;
				case Gravity.RIGHT:
				case Gravity.END:
					left = width - view.getPaddingLeft() - view.getPaddingRight() - textLength;
					break;
				default:
					// Centering example: width 500, no padding and textLength 300 give left 100.
					left = (int)(width - view.getPaddingLeft() - view.getPaddingRight() - textLength) >> 1;
					break;
			}

			left += view.getPaddingLeft();
			// The shift applies to the whole difference: height 100, no padding and lyricSize 50
			// give 25, and adding the size below puts the baseline at 75.
			top = height - view.getPaddingTop() - view.getPaddingBottom() - lyricSize >> 1;//居中

			// When the text is taller than the area it is pinned to the top rather than starting
			// above it.
			if(top < 0)
				top = 0;

			top += view.getPaddingTop();
			top += lyricSize;

			if(isSurfaceView)
				clearCanvas(canvas);

			// The outline is painted first so that the fill pass lies over its inner part.
			if(hasStroke) {
				Shader s0 = new LinearGradient(left,
					0, left + textLength, 0, colors2, gradientPositions, Shader.TileMode.CLAMP);
				paint2.setShader(s0);
				canvas.drawText(text, left, top, paint2);
			}

			Shader s1 = new LinearGradient(left, 0, left + textLength, 0, colors1, gradientPositions, Shader.TileMode.CLAMP);
			paint1.setShader(s1);
			canvas.drawText(text, left, top, paint1);

			if(layer != null)
				canvas.restoreToCount(layer);
		}
	}

	/**
	 * Returns 0 before the sentence starts or in simple mode, and 1 after the end or in
	 * whole-sentence mode. Otherwise it returns the width of finished words plus the elapsed share
	 * of the current word, divided by the total word width; word times count from the sentence
	 * start. Example: words of width 40 and 60, ending at 1000 and spanning 1000 to 2000, with
	 * time 1500 give (40 + 0.5 * 60) / 100 = 0.7.
	 */
	float computePercent(Sentence s){
		float result = 0;
		if(!isDrawSimpleSentence && currentTime > s.getTimestamp()){
			if(currentTime >= s.getTimeEnd()){
				result = 1;
			}else if(isDrawWholeSentence){
				result = 1;
			}else{
				List<Word> words = s.getWords();
				if(words != null && !words.isEmpty()){
					float sentenceWidth = 0;
					long time = currentTime - s.getTimestamp();
					for(Word w : words){
						if(time > w.getTimeEnd())
							sentenceWidth += w.getWidth();
						else{
							if(time > w.getTimestamp()){
								float temp = ((float) time - w.getTimestamp()) / w.getTimespan();
								sentenceWidth += w.getWidth() * temp;
							}
							// Words after the first unfinished one add nothing, so the loop stops
							// here.
							break;
						}
					}
					result = sentenceWidth / s.getWordsWidth();
				}
			}
		}

		return result;
	}

	public boolean isSentenceEnd(){
		return isSentenceEnd(sentence);
	}

	public boolean isSentenceEnd(Sentence sentence){
		// A null sentence counts as ended, while the end time itself still counts as inside the
		// sentence.
		boolean isSentenceEnd = sentence == null
				|| currentTime > sentence.getTimeEnd();
		return isSentenceEnd;
	}

	/**
	 * Like the setters below, returns true only when the value actually changed.
	 */
	public boolean setCurrentTime(long currentTime) {
		boolean result = this.currentTime != currentTime;
		if(result)
			this.currentTime = currentTime;
		return result;
	}

	public boolean setSentence(Sentence sentence) {
		boolean result = this.sentence != sentence;
		if(result){
			this.sentence = sentence;
			// A new sentence makes the next surface preDraw redraw even if its fraction equals the
			// old one.
			this.drawFlag = true;
		}
		return result;
	}

	public boolean setLyricSize(int lyricSize) {
		boolean result = this.lyricSize != lyricSize;
		if(result){
			this.lyricSize = lyricSize;
			paint1.setTextSize(lyricSize);
			paint2.setTextSize(lyricSize);
		}
		return result;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public Paint getPaint1() {
		return paint1;
	}

	public Paint getPaint2() {
		return paint2;
	}

	public void setDrawWholeSentence(boolean isDrawWholeSentence) {
		this.isDrawWholeSentence = isDrawWholeSentence;
	}

	public void setDrawSimpleSentence(boolean isDrawSimpleSentence) {
		this.isDrawSimpleSentence = isDrawSimpleSentence;
	}

	/**
	 * The second pair of colors paints the sung side (index 0) and the first pair the unsung side.
	 * The outline pass is skipped only when both stroke colors are 0, which as an ARGB int is
	 * fully transparent.
	 */
	public void setLyricColor(int TextColor1, int StrokeColor1, int TextColor2, int StrokeColor2){
		this.colors1[0] = TextColor2;
		this.colors1[1] = TextColor1;
		this.colors2[0] = StrokeColor2;
		this.colors2[1] = StrokeColor1;
		this.hasStroke = StrokeColor1 != StrokeColor2 || StrokeColor1 != 0;
	}
}
