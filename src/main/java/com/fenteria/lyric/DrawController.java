/*
 * Draws one lyric line as karaoke text: a stroke pass under a fill pass, each shaded by a
 * two-colour gradient whose colour boundary sits at the fraction of the line already sung. Callers
 * push state through setTime, setLine, setTextSize and setGravity. These boolean setters return
 * true only when the value actually changed, and LyricLineView uses that to decide whether to
 * redraw. draw reads all of this state at once and draws nothing until a non-negative time and a
 * line with text are set.
 */
package com.fenteria.lyric;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Shader.TileMode;
import android.view.Gravity;
import android.view.View;

import com.obtazo.library.util.StringUtils;

import java.util.List;

public final class DrawController
{
	/**
	 * Text size in pixels for both paints, also used as the text band height when centring
	 * vertically in draw.
	 */
	private int textSize = 50;

	/**
	 * 当前时间
	 */
	private long time = -1L;


	
	private LyricLine line;


	private final int[] highlightColors = new int[] { Color.RED, Color.WHITE };
	private final int[] shadowColors = new int[] { Color.WHITE, Color.BLACK };

	/**
	 * Both entries get the same progress value, so the gradient switches colour sharply at that
	 * point instead of blending.
	 */
	private final float[] gradientPositions = new float[2];

	private final Paint paint = new Paint(), strokePaint = new Paint();

	private int position;

	private int gravity;
	
	/**
	 * Before the start this returns 0, and at or after the end it returns 1. In between it adds
	 * the widths of finished words to the sung fraction of the current word, then divides by the
	 * line width. Word times are relative to the line start. Example: line start 1000 and time
	 * 2500 give currentTime 1500; word A ends at 1000 with width 40, adding 40; word B runs
	 * 1000–2000 with width 60, adding 0.5 × 60 = 30, then the loop breaks; a line width of 200
	 * gives 70 / 200 = 0.35.
	 */
	private float getProgress(LyricLine line)
	{
		float proress = 0f;
		if (time > line.getStartTime())
		{


			if (time >= line.getEndTime())
			{
				proress = 1f;
			}
			else
			{
				List<LyricWord> words = line.getWords();

				// A line without word timing stays unhighlighted until its end time.
				if (words == null || words.isEmpty())

					return proress;

				long currentTime = this.time - line.getStartTime();
				float width = 0;

				for (LyricWord word : words)
				{
					if (currentTime > word.getEndTime())
					{
						width += word.getWidth();
					}
					else
					{
						if (currentTime > word.getStartTime())
						{
							float temp = ((float) currentTime - word.getStartTime()) / word.getDuration();
							width += temp * word.getWidth();
						}
						// The first word that has not finished ends the scan, so any later words
						// add nothing.
						break;
					}
				}
				proress = width / line.getWidth();
			}
		}

		return proress;
	}

	public DrawController()
	{
		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL);
		paint.setTextSize(textSize);

		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Style.FILL_AND_STROKE);
		strokePaint.setStrokeWidth(4f);
		strokePaint.setTextSize(textSize);
	}


	public void draw(View view, final Canvas canvas)
	{
		// Time starts at -1, so nothing is drawn before the first setTime with a non-negative
		// value.
		if (time >= 0L && line!= null && !StringUtils.isEmpty(line.getText()))
		{
			boolean resize = false;

			if (view instanceof LyricSurfaceView)
			{
				// If a surface view sits partly above its parent, the rows above are clipped off;
				// the save here is matched by the restore at the end.
				if (view.getTop() < 0)
				{
					resize = true;
					canvas.save();
					canvas.clipRect(0, -view.getTop(), canvas.getWidth(), canvas.getHeight());
				}
				//缩放
				float scale = ((LyricSurfaceView)view).getScale();
				canvas.scale(scale, scale);
			}

			String text = line.getText();

			float width, offsetX = 0;
			width = paint.measureText(text);

			switch (gravity)
			{
			case Gravity.LEFT:
			case Gravity.START:
				offsetX = 0.0f;
				break;
			case Gravity.RIGHT:
			case Gravity.END:
				offsetX = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight() - width;
				break;
			case Gravity.CENTER:
			case Gravity.CENTER_HORIZONTAL:
			default:
				offsetX = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight() - width;
				// Centring keeps half the free space, truncated to whole pixels: free space 101.6
				// becomes 101, then 101 >> 1 = 50.
				offsetX = (int) offsetX >> 1;

				break;
			}

			offsetX += view.getPaddingLeft();
			
			// Centres a band textSize tall inside the padded height using integer halving, and
			// clamps to the top padding when the text is taller than the area.
			float offsetY = (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom() - textSize) >> 1;
			offsetY = (offsetY < 0 ? 0: offsetY) + view.getPaddingTop();

			gradientPositions[0] = gradientPositions[1] = getProgress(line);

			LinearGradient gradient = new LinearGradient(offsetX, 0, offsetX + width, 0, highlightColors, gradientPositions, TileMode.CLAMP);

			paint.setShader(gradient);

			LinearGradient strokeGradient = new LinearGradient(offsetX, 0, offsetX + width, 0, shadowColors, gradientPositions, TileMode.CLAMP);
			strokePaint.setShader(strokeGradient);

			// drawText takes the baseline as y, so the baseline is placed textSize below the top
			// of the band.
			offsetY += textSize;
			// The stroke is drawn first so the fill covers the inner half of the outline.
			canvas.drawText(text, offsetX, offsetY, strokePaint);
			canvas.drawText(text, offsetX, offsetY, paint);

			if (resize)
				canvas.restore();
		}
	}
	
	
	public boolean isLineDone()
	{
		return isFinished(line);
	}


	/**
	 * 设置文字大小，返回true时需要重绘
	 * 
	 * @param textSize
	 */
	public boolean setTextSize(int textSize)
	{
		boolean invalidate = false;
		if (this.textSize != textSize)
		{
			this.textSize = textSize;
			this.paint.setTextSize(textSize);
			this.strokePaint.setTextSize(textSize);
			invalidate = true;
		}

		return invalidate;
	}

	
	/**
	 * 设置时间，返回true时需要重绘
	 * @param time
	 */
	public boolean setTime(long time)
	{
		boolean invalidate = false;
		if (this.time != time)
		{
			this.time = time;
			invalidate = true;
		}

		return invalidate;
	}


	public boolean isFinished(LyricLine line)
	{
		// A null line counts as finished, and a line counts as finished only when time is strictly
		// past its end.
		return line == null || time > line.getEndTime();
	}

	public int getPosition()
	{
		return position;
	}


	public void setGravity(int gravity)
	{
		this.gravity = gravity;
	}



	public boolean setLine(LyricLine line)
	{
		boolean invalidate = false;
		if (this.line != line)
		{
			this.line = line;
			invalidate = true;
		}

		return invalidate;
	}


	public void setPosition(int value)
	{
		position = value;
	}
}
