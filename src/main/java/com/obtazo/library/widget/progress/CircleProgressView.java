/*
 * Draws a faint full ring with a white arc over it whose sweep follows the progress, and the
 * percentage centred inside. setProgerss clamps the value and invalidates, so onDraw only sees 0
 * to 100.
 */
package com.obtazo.library.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obtazo.library.util.DisplayUtil;

/**
 * A ring that fills clockwise from the top as the progress goes from 0 to 100, with the percent
 * in the middle.
 */
public class CircleProgressView extends View {

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int progress;

	public CircleProgressView(Context context) {
		super(context);
		init();
	}

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float stroke = DisplayUtil.dpToPx(3);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(stroke);
		ringPaint.setColor(0x55ffffff);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(stroke);
		progressPaint.setColor(Color.WHITE);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(DisplayUtil.dpToPx(10));
	}

	public void setProgerss(int progress) {
		// 150 becomes 100 and -5 becomes 0, so the sweep never passes a full turn or goes
		// negative.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Inset by padding plus half the stroke, because a stroke is centred on its path and would
		// otherwise be clipped at the edges.
		float half = ringPaint.getStrokeWidth() / 2;
		oval.set(getPaddingLeft() + half, getPaddingTop() + half, getWidth() - getPaddingRight() - half,
				getHeight() - getPaddingBottom() - half);
		canvas.drawArc(oval, 0, 360, false, ringPaint);
		// -90 degrees is the top; progress 25 sweeps 25 * 360 / 100 = 90 degrees clockwise, a
		// quarter turn.
		canvas.drawArc(oval, -90, progress * 360f / 100, false, progressPaint);
		// Moving the baseline down by half of ascent plus descent centres the text vertically on
		// the ring.
		float y = oval.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
		canvas.drawText(progress + "%", oval.centerX(), y, textPaint);
	}
}
