/*
 * Shows a lyric as a vertically scrolling list of lines on a transparent SurfaceView, lineCount
 * rows tall. The row nearest the top is drawn largest, and each row is colored by how much of it
 * has been sung. setCurrentTime drives each frame: setLyricPosition chooses between a jump
 * (setSelection) and an animated Scroller move, the pre-sentence countdown is updated, then
 * preDraw advances the scroll and drawText paints. The rows are lineCount + 1 recycled LyricView
 * records whose tops follow currentY. currentPosition is the index of the sentence in the first
 * row.
 */
package com.fenteria.lyric;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Scroller;

import com.obtazo.library.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class LyricListSurfaceView extends SurfaceView implements iLyricView,
	LyricRender, SurfaceHolder.Callback {
	private SurfaceHolder holder;
	private List<Sentence> sentences;
	private long currentTime;
	private boolean isSurfaceCreated;
	/**
	 * Sentence index the Scroller is moving toward, or -1 when no animated scroll is pending.
	 */
	private int targetPosition = -1;
	private Scroller scroller;
	private final MyLyricDrawController drawController = new MyLyricDrawController();
	private final Paint paint = new Paint();
	private int lyricSize;
	private int lyricViewHeight;
	private boolean needDraw;
	private final List<LyricView> views = new ArrayList<LyricView>();
	private final Set<LyricView> recycler = new HashSet<LyricView>();
	/**
	 * Scroll offset in pixels; row n sits exactly at the top when this equals n * lyricViewHeight.
	 */
	private int currentY;
	private int lineCount = 2;
	private Lyric lyric;
	private int currentPosition;
	/**
	 * Whole seconds left before the current sentence starts; drawPoints shows that many markers
	 * while it is between 1 and 4.
	 */
	private int preperSecond;

	public LyricListSurfaceView(Context context) {
		super(context);
		init();
	}

	public LyricListSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LyricListSurfaceView(Context context, AttributeSet attrs,
                                int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The surface sits above the window and uses a transparent format, and the CLEAR paint
		// wipes each frame, so only the text covers what lies beneath.
		setZOrderOnTop(true);
		setWillNotCacheDrawing(true);
		setDrawingCacheEnabled(false);
		setWillNotDraw(true);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		holder = getHolder();
		holder.setFormat(PixelFormat.TRANSPARENT);
		holder.addCallback(this);

		drawController.setGravity(Gravity.CENTER);
		scroller = new Scroller(getContext());
	}

	/**
	 * Rebuilds the rows: every row goes back to the recycler, then lineCount + 1 rows are bound to
	 * consecutive sentences from currentPosition and shifted up by the part of currentY past a
	 * whole row. Example: row height 100 and currentY 250 give offset 50 and tops -50, 50, 150.
	 */
	private synchronized void onChanged() {
		for (LyricView view : views) {
			recycler.add(view);
		}
		views.clear();

		if(getSentenceCount() > 0){
			int offset = currentY % lyricViewHeight;

			Iterator<LyricView> iter = recycler.iterator();
			for (int i = 0, size = lineCount + 1; i < size; i++) {
				int position = i + currentPosition;
				LyricView temp = iter.hasNext() ? iter.next() : null;
				if(temp != null)
					iter.remove();
				temp = getView(position, temp);
				temp.top = lyricViewHeight * i
						- offset;
				setViewScale(temp);
				views.add(temp);
			}
		}

		needDraw = true;
	}

	@Override
	public synchronized void setCurrentTime(long currentTime) {
		// setLyricPosition compares the new time with this.currentTime, so the field must still
		// hold the previous time until after that call.
		if (!isSurfaceCreated || !setLyricPosition(currentTime))
			return;

		this.currentTime = currentTime;

		final int position = this.currentPosition;
		final Lyric lyric = this.lyric;
		if(lyric != null && position < lyric.getSentences().size()){
			long startTime = lyric.getSentences().get(position).getTimestamp();
			// The countdown is recomputed on the first sentence, when the next start is at least
			// six seconds away, or while a countdown is running. Example: start 10000 and time
			// 7500 give 2 by integer division. Because it keeps updating while positive, it
			// reaches zero or below as the start nears, and the markers disappear.
			if(position == 0 || startTime - currentTime >= 6 * 1000 || preperSecond > 0){
				preperSecond = (int)((startTime - currentTime) / 1000);
			}
		}

		drawController.setCurrentTime(currentTime);
		needDraw = true;

		preDraw();
	}

	/**
	 * While the Scroller runs, moves currentY and repositions the rows. Once the row at
	 * currentPosition has scrolled a full row out of sight, currentPosition catches up and every
	 * row is rebound. Example: row height 100, currentPosition 3 and currentY 410 give top -110,
	 * so currentPosition becomes 4, top becomes -10, and the rows sit at -10, 90 and 190.
	 */
	private void preDraw() {
		LyricView tempSView;
		if (scroller.computeScrollOffset()) {
			currentY = scroller.getCurrY();
			boolean change = false;
			int top = currentPosition * lyricViewHeight - currentY;
			if(top <= -lyricViewHeight){//前移
				change = true;
				currentPosition = currentY / lyricViewHeight;
				top %= lyricViewHeight;
			}
			int i = 0;
			for (LyricView item : views) {
				tempSView = item;
				if(change){
					tempSView = getView(currentPosition + i, tempSView);
				}
				tempSView.top = lyricViewHeight * i
						+ top;
				setViewScale(tempSView);
				i++;
			}
		}else{
			// The scroll has finished, so clearing the target lets setLyricPosition start a new
			// scroll or jump.
			targetPosition = -1;
		}

		drawText();
	}

	private void drawText() {
		if (!needDraw)
			return;

		needDraw = false;
		Canvas canvas = getHolder().lockCanvas();
		if(canvas == null)
			return;

		// Erases the whole surface to transparent before the rows are painted.
		canvas.drawPaint(paint);

		for (LyricView view : views) {
			if(view.sentence != null){
				// Only rows that are at least partly on screen are painted.
				if(view.top > -lyricViewHeight && view.top < getHeight())
					drawController.draw(canvas.getWidth(), lyricViewHeight, canvas, view);
			}
		}

		drawPoints(canvas);

		if(isSurfaceCreated)
			getHolder().unlockCanvasAndPost(canvas);
	}

	private void drawPoints(Canvas canvas){
		// The strip is centered as if it were six bitmap widths wide, and markers are 1.5 widths
		// apart, so four markers span 5.5 widths.
		if(preperSecond > 0 && preperSecond <= 4){
			if(stopBitmap == null) {
				stopBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.record_img_stop)).getBitmap();
				if (stopBitmap != null)
					left = (getWidth() - (stopBitmap.getWidth() * 6)) >> 1;
			}

			if(stopBitmap != null) {
				for (int i = 0; i < preperSecond; i++) {
					canvas.drawBitmap(stopBitmap, left + (int) (i * stopBitmap.getWidth() * 1.5), top, null);
				}
			}
		}
	}

	private Bitmap stopBitmap;
	private int left, top;

	/**
	 * Returns false when there is no lyric, which makes setCurrentTime skip the frame. Time 0
	 * jumps back to the first row. A time earlier than the last one jumps to the first sentence
	 * with a positive end at or after it. Any other time scrolls forward to the first sentence,
	 * counting from cur, that has not yet ended.
	 */
	private boolean setLyricPosition(long currentTime){
		boolean result = false;
		Lyric l = lyric;
		if(l != null){
			// The search starts from the target of a pending scroll, or from the top row when
			// there is none.
			int cur = targetPosition != -1 ? targetPosition : currentPosition;
			if (cur >= 0) {
				result = true;
				if(currentTime == 0){
					if(!views.isEmpty()){
						LyricView firstView = views.get(0);
						if(firstView.position != 0 || firstView.top != 0)
							setSelection(0);
					}
				}else if(currentTime < this.currentTime){
					int index = 0;
					for(Sentence s : l.getSentences()){
						if(s.getTimeEnd() > 0 && currentTime <= s.getTimeEnd()){
							cur = index;
							break;
						}
						index++;
					}
					if(currentPosition != cur)
						setSelection(cur);
				}else{
					int max = cur;
					List<Sentence> sentences = l.getSentences();
					for(int size = sentences.size(); max < size; max++){
						Sentence s = sentences.get(max);
						if(currentTime < s.getTimeEnd())
							break;
					}

					if(max > currentPosition && max != targetPosition){
						// Keeps the last two sentences as the final pair of rows; for example,
						// with 10 sentences a target of 9 becomes 8.
						if(max >= getSentenceCount() - 1)
							max = getSentenceCount() - 2;
						smoothScrollToPositionFromTop(max);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Scale falls linearly from 1 at the top to 0.8 one row height down; for example, top 50 with
	 * row height 100 gives 0.8 + 0.5 / 5 = 0.9.
	 */
	private void setViewScale(LyricView view){
		float scale;
		if(view.top <= 0)
			scale = 1;
		else if(view.top >= lyricViewHeight)
			scale = 0.8F;
		else{
			scale = 0.8F + (1 - (float) view.top / lyricViewHeight) / 5;
			if(scale < 0.8F)
				scale = 0.8F;
			else if(scale > 1)
				scale = 1;
		}
		view.setScale(scale);
	}

	private void setSelection(int position) {
		// Skips a jump to where the list already rests, and any position past count - lineCount,
		// which is the last first-row index that leaves no blank rows below.
		if((position == currentPosition && scroller.isFinished()) || position >= (getSentenceCount() + 1 - lineCount))
			return;

		scroller.abortAnimation();
		currentPosition = position;
		currentY = lyricViewHeight * position;
		onChanged();
		needDraw = true;
	}

	/**
	 * Starts an 800 ms Scroller move from currentY to the row's offset. The target is recorded
	 * even when no move is needed, and preDraw clears it once the Scroller reports it has
	 * finished.
	 */
	private void smoothScrollToPositionFromTop(int position) {
		if (targetPosition == position)
			return;

		targetPosition = position;
		scroller.abortAnimation();
		int offset = lyricViewHeight * position;
		int startY = currentY;
		offset = offset - startY;
		if (offset != 0) {
			scroller.startScroll(0, startY, 0, offset, 800);
		}
	}

	@Override
	public void rend(Lyric lyric) {
		// Only a different lyric resets scrolling. A new lyric restarts at the first row with time
		// 0, while null empties the rows.
		if(this.lyric != lyric){

			this.lyric = lyric;

			if(lyric != null){
				scroller.abortAnimation();
				currentTime = 0;
				currentY = 0;
				preperSecond = 0;
				targetPosition = 0;
				currentPosition = 0;
				initLyric();
			}else if(sentences != null && !sentences.isEmpty()){
				sentences.clear();
				onChanged();
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w > 0 && h > 0) {
			setLyricViewHeight(h / lineCount);
			// Both use integer division: with lineCount 2 and height 300, rows are 150 tall and
			// the text size is 300 / 3 = 100.
			setLyricSize(h / (lineCount * 3 / 2));
		}
		if(stopBitmap != null)
			left = (w - (stopBitmap.getWidth() * 6)) >> 1;
	}

	private void setLyricViewHeight(int lyricViewHeight) {
		this.lyricViewHeight = lyricViewHeight;
	}

	@Override
	public void setLyricSize(int lyricSize) {
		if(this.lyricSize != lyricSize){
			paint.setTextSize(lyricSize);
			drawController.setLyricSize(lyricSize);
			// The measuring paint gets the new size before initLyric hands it to
			// LyricController.checkLyric.
			initLyric();
		}
	}

	private void initLyric() {
		Lyric l = lyric;
		// Runs only once the view has a size; onSizeChanged reaches this method again through
		// setLyricSize.
		if(l != null && getWidth() > 0 && getHeight() > 0){
			LyricController.checkLyric(l, paint, this);
			sentences = l.getSentences();
			// Replays the stored time so the position and countdown match the new sentences before
			// the rows are rebuilt.
			setCurrentTime(currentTime);
			onChanged();
		}
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void setDrawOnTop(boolean isDrawOnTop) {
		setZOrderOnTop(isDrawOnTop);
	}

	@Override
	public void setDrawWholeSentence(boolean isDrawWholeSentence) {
		this.drawController.setDrawWholeSentence(isDrawWholeSentence);
	}

	@Override
	public void setDrawSimpleSentence(boolean isDrawSimpleSentence) {
		this.drawController.setDrawSimpleSentence(isDrawSimpleSentence);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
	                           int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Replays the last time so that the new surface gets a first frame.
		isSurfaceCreated = true;
		setCurrentTime(currentTime);
	}

	private int getSentenceCount(){
		return sentences == null ? 0 : sentences.size();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		isSurfaceCreated = false;
	}

	/**
	 * Binds a reused or new row to the sentence at position, or to null past the end so the row is
	 * skipped when drawn.
	 */
	private LyricView getView(final int position, LyricView seed) {
		LyricView result = seed;
		if (result == null) {
			result = new LyricView();
		}
		if (sentences != null && position < sentences.size()) {
			result.setSentence(sentences.get(position));
		} else {
			result.setSentence(null);
		}
		result.position = position;
		return result;
	}

	private static final class LyricView {
		private float left;
		private float textLength;
		private Sentence sentence;
		private float scale = 1F;
		private int position;
		private int top;
		/**
		 * Set when the sentence or scale changes; draw then remeasures the text and recomputes its
		 * left edge, and otherwise reuses the cached values.
		 */
		private boolean isChanged;

		public LyricView() {
		}

		public void setScale(float scale) {
			if (this.scale != scale) {
				this.scale = scale;
				isChanged = true;
			}
		}

		public void setSentence(Sentence sentence) {
			if (this.sentence != sentence) {
				this.sentence = sentence;
				isChanged = true;
			}
		}
	}

	@Override
	public void setSentence(Sentence sentence) {
		if(drawController.setSentence(sentence)){

		}
	}

	public void setGravity(int gravity) {
		drawController.setGravity(gravity);
	}

	@Override
	public int getPosition() {
		return drawController.getPosition();
	}

	@Override
	public void setPosition(int position) {
		drawController.setPosition(position);
	}

	@Override
	public boolean isSentenceEnd() {
		return drawController.isSentenceEnd();
	}

	@Override
	public boolean isSentenceEnd(Sentence sentence) {
		return drawController.isSentenceEnd(sentence);
	}

	@Override
	public void setScale(float scale) {

	}

	@Override
	public float getScale() {
		return 0;
	}

	@Override
	public LyricDrawController getDrawController() {
		return drawController;
	}

	@Override
	public void setLyricColor(int TextColor1, int StrokeColor1, int TextColor2, int StrokeColor2) {
		drawController.setLyricColor(TextColor1, StrokeColor1, TextColor2, StrokeColor2);
	}

	public void setLineCount(int lineCount) {
		this.lineCount = lineCount;
		// Recomputes the row height and text size at once when the view is already laid out.
		if(getWidth() > 0 && getHeight() > 0){
			onSizeChanged(getWidth(), getHeight(), 0, 0);
		}
	}

	public static class MyLyricDrawController extends LyricDrawController{

		/**
		 * Draws one row at its own top offset and scale without going through preDraw; the shared
		 * paints keep the size of the last row drawn.
		 */
		public void draw(int width, int height, Canvas canvas, LyricView view) {
			if(currentTime < 0)
				return;

			float left1, lineHeight;

			left1 = 0;
			lineHeight = view.top;
			int size = lyricSize;
			Sentence s = view.sentence;
			if(s == null || StringUtil.isEmpty(s.getContent()))
				return;

			if(view.scale != 1){
				size = (int)(size * view.scale);
			}

			paint1.setTextSize(size);
			paint2.setTextSize(size);

			String text = s.getContent();
			float textLength = 0;

			// Centering example: width 600 and text length 400 give left 100.
			if(view.isChanged){
				textLength = view.textLength = paint1.measureText(text);
				switch (gravity) {
					case Gravity.LEFT:
					case Gravity.START:
						break;
					case Gravity.RIGHT:
					case Gravity.END:
						left1 = width - textLength;
						break;
					default:
						left1 = (int)(width - textLength) >> 1;
						break;
				}
				view.left = left1;
			}else{
				textLength = view.textLength;
				left1 = view.left;
			}

			// The shift covers height - size, so row height 150 and size 90 place the baseline 30
			// + 90 = 120 below the row's top.
			lineHeight += (height - size >> 1) + size;//居中

			// Every row is colored from the same playback time, so rows for sentences that have
			// ended come out fully sung and rows not yet started come out fully unsung.
			gradientPositions[0] = gradientPositions[1] = computePercent(s);
			if(hasStroke) {
				Shader s0 = new LinearGradient(left1, 0, left1 + textLength, 0, colors2,
						gradientPositions, Shader.TileMode.CLAMP);
				paint2.setShader(s0);
				canvas.drawText(text, left1, lineHeight, paint2);
			}

			Shader s1 = new LinearGradient(left1, 0, left1 + textLength, 0, colors1,
					gradientPositions, Shader.TileMode.CLAMP);
			paint1.setShader(s1);
			canvas.drawText(text, left1, lineHeight, paint1);
		}
	}
}
