package com.fenteria.mystyle.utils.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawn over the camera preview: a dimmed screen with a clear square in the middle where the code
 * is read, and the points the decoder has found so far.
 */
public final class ViewfinderView extends View {

	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = 0xFF00C853;
	private static final int POINT_COLOR = 0xC0FFBD21;
	private static final int MAX_POINTS = 20;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<ResultPoint> possiblePoints = new ArrayList<ResultPoint>();
	private final Rect frame = new Rect();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** A point the decoder found; the newest MAX_POINTS are shown. */
	public void addPossibleResultPoint(ResultPoint point) {
		synchronized (possiblePoints) {
			possiblePoints.add(point);
			if (possiblePoints.size() > MAX_POINTS) {
				possiblePoints.remove(0);
			}
		}
		postInvalidate();
	}

	/** The square the code is read in. */
	public Rect getFramingRect() {
		int size = Math.min(getWidth(), getHeight()) * 3 / 5;
		int left = (getWidth() - size) / 2;
		int top = (getHeight() - size) / 2;
		frame.set(left, top, left + size, top + size);
		return frame;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect rect = getFramingRect();
		int width = getWidth();
		int height = getHeight();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(MASK_COLOR);
		canvas.drawRect(0, 0, width, rect.top, paint);
		canvas.drawRect(0, rect.top, rect.left, rect.bottom, paint);
		canvas.drawRect(rect.right, rect.top, width, rect.bottom, paint);
		canvas.drawRect(0, rect.bottom, width, height, paint);

		paint.setColor(FRAME_COLOR);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		canvas.drawRect(rect, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(POINT_COLOR);
		float radius = 3 * getResources().getDisplayMetrics().density;
		synchronized (possiblePoints) {
			for (ResultPoint point : possiblePoints) {
				canvas.drawCircle(rect.left + point.getX(), rect.top + point.getY(), radius, paint);
			}
		}
	}
}
