/*
 * Holds a rating from 0 to 5 and draws that many lit stars, each in an equal fifth of the width.
 * setRating clamps the value and redraws without calling the listener. A touch always picks 1 to 5
 * and calls the listener only when the value changes. The stars are rebuilt from geometry on every
 * draw.
 */
package com.fenteria.mystyle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of five stars; touching the row sets how many are lit and tells the listener.
 */
public class RatingBar extends View {

	public interface OnRatingChangeListener {
		void onRatingChange(View view, int RatingCount);
	}

	private static final int STAR_COUNT = 5;

	private int rating;
	private OnRatingChangeListener onRatingChangeListener;
	private final Paint onPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path star = new Path();

	public RatingBar(Context context) {
		this(context, null);
	}

	public RatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		onPaint.setColor(0xFFFFB400);
		offPaint.setColor(0xFFDDDDDD);
	}

	public void setOnRatingChangeListener(OnRatingChangeListener listener) {
		onRatingChangeListener = listener;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		// Out-of-range values are clamped: -2 becomes 0 and 9 becomes 5.
		this.rating = Math.max(0, Math.min(STAR_COUNT, rating));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each star wants 24dp, so the bar asks for 120dp by 24dp unless the parent's spec limits
		// it.
		int size = (int) (24 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size * STAR_COUNT, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
			float cell = getWidth() / (float) STAR_COUNT;
			// Example: width 500 gives cells of 100; x 250 gives ceil(2.5), so 3 stars; x 200
			// gives exactly 2. Touches at or left of 0 are raised to 1, and touches past the end
			// are capped at 5.
			int count = (int) Math.ceil(Math.max(0, event.getX()) / cell);
			count = Math.max(1, Math.min(STAR_COUNT, count));
			// Dragging within the same cell causes no repeated callbacks.
			if (count != rating) {
				rating = count;
				invalidate();
				if (onRatingChangeListener != null) {
					onRatingChangeListener.onRatingChange(this, rating);
				}
			}
			// Consuming DOWN keeps the MOVE and UP events coming to this view.
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = getWidth() / (float) STAR_COUNT;
		// 90% of half the smaller of cell and height, so each star fits its cell with a small gap.
		float radius = Math.min(cell, getHeight()) / 2f * 0.9f;
		for (int i = 0; i < STAR_COUNT; i++) {
			float cx = cell * i + cell / 2f;
			float cy = getHeight() / 2f;
			star.reset();
			for (int p = 0; p < 10; p++) {
				// Ten points 36° apart, starting at the top, alternate between the outer radius
				// and 45% of it. y is subtracted because canvas y grows downward.
				double angle = Math.PI / 2 + p * Math.PI / 5;
				float r = p % 2 == 0 ? radius : radius * 0.45f;
				float x = cx + (float) (r * Math.cos(angle));
				float y = cy - (float) (r * Math.sin(angle));
				if (p == 0) {
					star.moveTo(x, y);
				} else {
					star.lineTo(x, y);
				}
			}
			star.close();
			canvas.drawPath(star, i < rating ? onPaint : offPaint);
		}
	}
}
