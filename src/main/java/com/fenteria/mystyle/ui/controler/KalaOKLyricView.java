/*
 * Renders karaoke lyrics as a two-row Android view: the current sentence is split into a
 * highlighted sung part and a plain unsung part, and the next sentence sits in the other row. A
 * lyric source pushes LyricData through onLyricUpdated; refresh first copies the playback fields
 * (getCurrentData), then derives the current sentence index and sung widths (getRealCurrentData),
 * and onDraw reads only those cached fields. LyricLayouter re-wraps lines into width-fitting
 * sentences only when the line list changes. viewWidth comes from onMeasure, so layout widths are
 * only meaningful after a measure pass.
 */
package com.fenteria.mystyle.ui.controler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.ui.lyric.LyricData;
import com.fenteria.mystyle.ui.lyric.LyricDataListener;
import com.fenteria.mystyle.ui.lyric.LyricLayouter;
import com.fenteria.mystyle.ui.lyric.LyricLine;
import com.fenteria.mystyle.ui.lyric.LyricScaler;
import com.fenteria.mystyle.ui.lyric.LyricSentence;
import com.fenteria.mystyle.ui.lyric.LyricWord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class KalaOKLyricView extends View implements LyricDataListener {
	/**
	 * Draws unsung text and is also the paint used for every width measurement, so layout and
	 * highlight widths depend on its text size.
	 */
	private Paint basePaint;// 第二行颜色
	/**
	 * Created only when highlightEnabled is true in the constructor.
	 */
	private Paint highlightPaint;// 第一行颜色
	public boolean highlightEnabled;// 卡拉OK模式状态
	private int viewWidth;// 歌词显示栏宽度:View的宽度
	private int viewHeight;// 歌词显示栏高度：viewHight
	/**
	 * When true, onLyricUpdated drops incoming data.
	 */
	private boolean frozen;

	private LyricData lyricData;// 歌词数据
	// 传递数据
	private List<LyricSentence> sentences = null;
	private ArrayList<LyricLine> lines = null;
	private LyricLine currentLine = null;
	private String currentText = "";
	private int currentIndex = 0;
	private long currentTime = 0;
	private LyricWord currentWord = null;
	private int wordIndex = 0;
	private float wordProgress = 0;
	// 可视的行数：上行、下行和中间行
	private int visibleRange = 0;

	/**
	 * onLyricUpdated skips updates while either flag is set; drawing is true for the duration of
	 * drawLyric.
	 */
	private boolean measuring = false;
	private boolean drawing = false;
	private boolean hasData = false;

	/**
	 * ARGB color for highlightPaint, changed through setCur_Color.
	 */
	private int curColor = 0xFFFF7FF4;
	/**
	 * Line list from the last layout; updateLines compares against it to avoid re-running the
	 * layouter.
	 */
	private List<LyricLine> lastLines = null;
	/**
	 * Last sentence index seen by drawLyric, also read by getRealCurrentSentenceIndex to decide
	 * whether to walk forward through a line's sentences.
	 */
	private int lastIndex = -1;
	int visibleEnd = 0;
	int visibleStart = 0;
	private int currentSentence = 0;
	/**
	 * Sung width in pixels measured from the left edge of the current sentence; lyricScrollX is
	 * the same width measured over the whole line.
	 */
	private float scrollX = 0;
	private int sentenceCount = 0;
	private float lyricScrollX = 0;
	private Bitmap sweepBitmap;//扫光照片
	public String errorText;
	final int textMargin = 10;
	final float defaultTextSize = 25.0F;

	public KalaOKLyricView(Context context, AttributeSet attrs) {
		super(context, attrs);

		sweepBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.lightsweep)).getBitmap();
		highlightEnabled = true;

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
			this.setLayerType(LAYER_TYPE_SOFTWARE, null);
		// 设置歌词高度样式
		computeSizes();

		// 设置白色字体
		basePaint = new Paint();
		// computeSizes has just set LyricDimens.textSize, so it must run before the paints are
		// styled.
		stylePaint(basePaint, Color.WHITE, LyricDimens.textSize);
		if (highlightEnabled) {
			highlightPaint = new Paint();
			// 设置第一行变色的歌词颜色
			stylePaint(highlightPaint, curColor, LyricDimens.textSize);
		}
	}

	private int countSentences(List<LyricSentence> ss, int lineIndex) {
		int count = 0;
		for (int i = 0; i < ss.size(); i++) {
			if (ss.get(i).getLineIndex() == lineIndex) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Wraps text to the width between the paddings, e.g. viewWidth 800 with 20 px padding each
	 * side gives 760, measuring with basePaint.
	 */
	private List<LyricSentence> buildSentences(Collection<LyricLine> lines) {
		// 处理歌词
		LyricLayouter lyricBuilder = new LyricLayouter();

		int width;
		width = viewWidth - LyricDimens.leftPadding - LyricDimens.rightPadding;
		return lyricBuilder.layout(lyricData, width, basePaint);
	}

	/**
	 * Order matters: the derived values in getRealCurrentData read the fields that getCurrentData
	 * copies from lyricData.
	 */
	private void refresh() {
		// 传递数据
		getCurrentData();
		// 处理数据
		getRealCurrentData();
	}

	// 绘制歌词BEGIN
	boolean isLast = false;

	/**
	 * Sentences alternate rows: even indices are left aligned at x=10 on the top row, odd ones
	 * right aligned on the lower row, and the next sentence takes the other row.
	 */
	private void drawLyric(Canvas canvas) {
		if (sentences == null || currentSentence < 0 || currentSentence > sentenceCount - 1)
			return;
		drawing = true;
		if (currentSentence != lastIndex) {
			visibleStart = currentSentence - visibleRange - 2;
			visibleEnd = currentSentence + visibleRange + 1;
			lastIndex = currentSentence;
		}

		if (currentSentence - currentIndex > visibleRange) {
			visibleEnd = sentenceCount - 1;
		}

		if (highlightEnabled) {
			drawSweep(canvas, sweepOffset, lyricData.getCurrentTime());
		}
		if (currentSentence == sentences.size() - 1) {
			isLast = true;
		} else {
			isLast = false;
		}

		LyricSentence sentence = null;
		sentence = sentences.get(currentSentence);
		int textWidth = (int) basePaint.measureText(sentence.getText());

		// With textSize 20 and scale 1, the top row baseline is 5+20+6 = 31 (text drawn at 36) and
		// the lower row offset is 20+20+15+6 = 61.
		float x = 5 + LyricDimens.textSize;

		float y = x + (LyricScaler.getInstance().getScale() * 6);

		float offset = LyricDimens.textSize + LyricDimens.lineSpacing + +15 + (LyricScaler.getInstance().getScale() * 6);

		if (currentSentence % 2 != 0) {
			y = (offset);
			x = viewWidth - textWidth - 10;
			leftAligned = false;
		} else {
			leftAligned = true;
			x = 10;
		}
		// The two clips split the same string at x+scrollX: with x=10 and scrollX=120, pixels 10
		// to 130 come from highlightPaint and the rest from basePaint.
		canvas.save();
		if (highlightEnabled) {
			canvas.clipRect(scrollX + x, y - LyricDimens.lineHeight, viewWidth, LyricDimens.lineSpacing + y);
		}
		canvas.drawText(sentence.getText(), x, y + 5, basePaint);
		canvas.restore();

		canvas.save();
		if (highlightEnabled) {
			canvas.clipRect(x, y - LyricDimens.lineHeight, x + scrollX, LyricDimens.lineSpacing + y);

			canvas.drawText(sentence.getText(), x, y + 5, highlightPaint);
			canvas.restore();
		}

		// The last sentence has no successor, so the next-sentence lookup only runs when isLast is
		// false.
		if (!isLast) {
			LyricSentence nextSentence = sentences.get(currentSentence + 1);
			if (nextSentence != null) {
				float nextX = 5 + LyricDimens.textSize;
				int nextTextWidth = (int) basePaint.measureText(nextSentence.getText());

				float nextY = nextX + (LyricScaler.getInstance().getScale() * 6);

				float nextOffset = LyricDimens.textSize + LyricDimens.lineSpacing + +15 + (LyricScaler.getInstance().getScale() * 6);
				if (leftAligned) {
					nextY = nextOffset;
					nextX = viewWidth - nextTextWidth - 10;
				} else {
					nextX = 10;
				}
				canvas.drawText(nextSentence.getText(), nextX, nextY + 5, basePaint);
			}
		}
		drawing = false;
	}

	boolean leftAligned = true;
	// 绘制歌词END

	private void drawSweep(Canvas canvas, long firstLineStart, long now) {
		float time;
		time = firstLineStart - now;
		if (time < 0 || time > 5000) {
			return;
		} else {
			float ratio = time / 1000;
			int copies = (int) ratio + 1;
			int k = 0;
			while (k < copies) {
				canvas.drawBitmap(sweepBitmap, (int) ((sweepBitmap.getWidth() * k) * 1.5), 0, null);
				k++;
			}
			return;
		}
	}

	private void stylePaint(Paint paint, int color, int size) {
		paint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.ITALIC));
		paint.setAntiAlias(true);
		paint.setShadowLayer(1.2f, .6f, .6f, 0xFF000000);
		paint.setColor(color);
		paint.setTextSize(size);
	}

	long sweepOffset = 0;

	/**
	 * Uses List.equals, so an equal list that is a new object causes no re-layout; the first call
	 * always returns true.
	 */
	private boolean updateLines(List<LyricLine> newLines) {
		boolean updated = false;
		if (lastLines == null || !newLines.equals(lastLines)) {
			lastLines = newLines;
			updated = true;
		}
		return updated;
	}

	/**
	 * Both branches give lineSpacing equal to textSize and lineHeight equal to their sum, e.g. 20
	 * → 40.
	 */
	private void computeSizes() {
		// 处理歌词字体大小属性
		if (LyricScaler.getInstance() != null) {
			int textSize = (int) LyricScaler.getInstance().scale(20F);
			LyricDimens.textSize = textSize;
			LyricDimens.lineSpacing = (int) (textSize * (float) 1.0D);
			LyricDimens.smallTextSize = LyricScaler.getInstance() != null ? (int) LyricScaler.getInstance().scale(20F) : 20;
			LyricDimens.lineHeight = (LyricDimens.textSize + LyricDimens.lineSpacing);
		} else {
			LyricDimens.textSize = 20;
			LyricDimens.lineSpacing = (int) (20F * (float) 1.0D);
			LyricDimens.smallTextSize = LyricScaler.getInstance() != null ? (int) LyricScaler.getInstance().scale(20F) : 20;
			LyricDimens.lineHeight = (LyricDimens.textSize + LyricDimens.lineSpacing);
		}

	}

	/**
	 * 4、传递歌词数据，包括共同的有的：歌曲播放时间，当前文字、索引index范围，和卡拉OK歌词所具有的：这个词该唱片的比例 下面为KalaOK歌词所具有的
	 */
	private void getCurrentData() {
		// 判断如果List<LyricLine> 集合数据存在的话
		if (lyricData.getLines() != null) {
			// The cast requires getLines to return an ArrayList, otherwise a ClassCastException is
			// thrown.
			lines = (ArrayList<LyricLine>) lyricData.getLines();
			// 得到歌曲播放时间
			currentTime = lyricData.getCurrentTime();
			// 传递索引范围
			currentIndex = lyricData.getCurrentIndex();
			// 获取指定行歌词
			currentLine = lyricData.getCurrentLine();
			// 获取当前歌词数据
			currentWord = lyricData.getCurrentWord();
			// 传递歌词扫光进度
			wordProgress = lyricData.getWordProgress();
			// 如果存在歌词的话
			if (null != currentLine) {
				// 获得当前行歌词文本
				currentText = currentLine.getText();
			}
			// 当前字的索引
			wordIndex = lyricData.getWordIndex();
		}
	}

	/**
	 * 获得当前行已唱部分的宽度
	 */
	private float getLyricScrollX() {
		// Width = width of the words before wordIndex plus the current word's width times
		// wordProgress; e.g. "Hello " at 60 px, "world" at 50 px and progress 0.4 give 80. Within
		// 10 ms of the line's end the whole line width is used, so the highlight completes.
		float width = 0;
		if (null != currentLine && !("").equals(currentLine) && null != currentWord && !("").equals(currentWord.getText())) {
			// 当前行即将结束时按整行计算
			if((currentLine.getStartTime() + currentLine.getDuration()) - currentTime  < 10){
				width = basePaint.measureText(currentLine.getText());
			}
			else{
				width = basePaint.measureText(joinWords(currentLine, wordIndex))
						+ basePaint.measureText(currentWord.getText()) * wordProgress;
			}
		} else
			width = 0;
		return width;
	}
// 处理歌词数据，计算当前句和进度
	private void getRealCurrentData() {
		List<LyricSentence> sentencesNew;

		// If the layouter returns null or an empty list, the previous sentences stay in use.
		if (updateLines(lines)) {

			sentencesNew = buildSentences(lines);
			if (sentencesNew != null && sentencesNew.size() != 0) {
				sentences = sentencesNew;
				sentenceCount = sentences.size();
			}
		}
		if (sentences == null || sentences.size() == 0) {
			return;
		}
		// lyricScrollX is read by getRealCurrentSentenceIndex before it is recomputed, and
		// getRealScrollX needs both the new index and the new lyricScrollX.
		currentSentence = getRealCurrentSentenceIndex();
		lyricScrollX = getLyricScrollX();
		scrollX = this.getRealScrollX();
	}

	/**
	 * The layouter may split one lyric line into several sentences. first is the first sentence of the
	 * current line and count is how many sentences it has. The index is found by adding sentence
	 * widths until they cover the sung width. This uses lyricScrollX from the previous refresh,
	 * because it is recomputed after this call.
	 */
	private int getRealCurrentSentenceIndex() {
		int first, count;
		first = getRealStartIndex();
		count = countSentences(sentences, currentIndex);
		if (count == 1)
			return first;
		// A sung width beyond the whole line text means the line is done, so the index moves to
		// the first sentence after it.
		if (lyricScrollX > basePaint.measureText(currentText))
			return first + count;
		// E.g. sentence widths 100 and 80 with lyricScrollX 150: the running sum 100 is below 150,
		// then 180 reaches it, so first+1 is returned.
		if ((first < lastIndex) || (first == lastIndex)) {
			float sum = 0;
			for (int idx = 0; idx < count; ++idx) {
				sum += basePaint.measureText(sentences.get(first + idx).getText());

				if (sum >= (lyricScrollX)) {
					return (first + idx);
				}
			}

			return (first + count);
		} else
			return (first);
	}

	/**
	 * Subtracts the widths of the line's sentences before the current one, so the result is
	 * relative to the current sentence; e.g. lyricScrollX 150 minus a first sentence of 100 gives
	 * 50. The loop stops at sentenceCount-1 to keep the index in range.
	 */
	private float getRealScrollX() {
		float x, w;
		int first, before, i;
		x = lyricScrollX;
		first = getRealStartIndex();
		before = currentSentence - first;
		i = 0;
		while (i < before) {
			if (((i + first) >= (sentenceCount - 1))) {
				break;
			}
			w = basePaint.measureText(sentences.get(i + first).getText());
			x -= w;
			++i;
		}
		return x;
	}

	/**
	 * Returns the index of the first sentence laid out from the current line, or 0 when none
	 * matches.
	 */
	private int getRealStartIndex() {

		for (LyricSentence sentence : sentences) {
			if (sentence.getLineIndex() == currentIndex) {
				return sentence.getIndex();
			}
		}
		return 0;
	}

	/**
	 * Concatenates the first index words of the line; index 0 gives "".
	 */
	public String joinWords(LyricLine line, int index) {
		String s = "";
		int i = 0;
		for (LyricWord w : line.getWords()) {
			if (i >= index)
				break;
			s += w.getText();
			++i;
		}
		return s;
	}

	/**
	 * 1、开始
	 */
	@Override
	public void onLyricUpdated(LyricData data) {
		// 宽度足够时才处理
		if ((viewWidth - (LyricDimens.leftPadding + LyricDimens.rightPadding)) >= 0) {
			// 歌词数据为空时清空
			if (null == data) {
				//这个是存放歌词的对象
				this.lyricData = null;
				postInvalidate();
			} else if (!measuring && !drawing && !frozen) {
				//的到歌词的对象
				this.lyricData = data;
				// Start time of the first line, used by drawSweep to time the sweep before singing
				// begins.
				sweepOffset = this.lyricData.getLines().iterator().next().getStartTime();
				// 扫光数据和歌词数据
				hasData = true;
				refresh();
				invalidate();
			}
		}
	}

	// 计算出X轴坐标，和Y轴坐标，确定

	@Override
	protected void onDraw(Canvas canvas) {
		// An error message replaces the lyrics; it is centred with a shift by one (halving) and
		// drawn only when highlightEnabled, since it uses highlightPaint.
		if (errorText != null && !"".equals(errorText)) {
			if (highlightEnabled) {
				int x = (int) (viewWidth - highlightPaint.measureText(errorText)) >> 1;
				int y = viewHeight >> 1;
				canvas.drawText(errorText, x, y, highlightPaint);
			}
		} else if (hasData) {
			if (lyricData != null)
				//开始歌词绘制
				drawLyric(canvas);

		}
	};

	/**
	 * Restyles only when the color actually changes.
	 */
	public void setCur_Color(int color) {
		if (this.curColor != color) {
			this.curColor = color;
			stylePaint(highlightPaint, this.curColor, LyricDimens.textSize);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Defaults of 800×210 apply under UNSPECIFIED, and AT_MOST clamps them; the results feed
		// viewWidth and viewHeight for layout and drawing.
		int measuredWidth = 800, measuredHeight = 210;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (widthMode == MeasureSpec.EXACTLY) {
			// Must be this size
			measuredWidth = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			// Can be this size or less
			measuredWidth = Math.min(measuredWidth, widthSize);
		}

		if (heightMode == MeasureSpec.EXACTLY) {
			// Must be this size
			measuredHeight = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			// Can be this size or less
			measuredHeight = Math.min(measuredHeight, heightSize);
		}
		viewWidth = measuredWidth;
		viewHeight = measuredHeight;
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	/**
	 * Only stores the text; onDraw shows it in place of lyrics while it is non-empty, and no
	 * redraw is requested here.
	 */
	public void setError(String error) {
		errorText = error;
	}

	/**
	 * Stores the data without calling refresh, so the sentences and indices stay as they were
	 * until the next onLyricUpdated.
	 */
	public void setLyricData(LyricData data) {
		lyricData = data;
	}

}
