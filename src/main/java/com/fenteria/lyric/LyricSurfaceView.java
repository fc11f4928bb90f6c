package com.fenteria.lyric;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public final class LyricSurfaceView extends SurfaceView implements LyricDisplay, SurfaceHolder.Callback
{
	private DrawController drawController;

	@Override
	public boolean isVisible()
	{
		// "Visible" here means the line is finished. LyricListView uses it to find the first
		// unfinished line.
		return drawController.isLineDone();
	}

	/**
	 * @return the drawController
	 */
	public DrawController getDrawController()
	{
		return drawController;
	}

	public int getPosition()
	{
		return drawController.getPosition();
	}

	public float getScale()
	{
		return scale;
	}

	float scale;

	@Override
	public void setCurrentTime(long currentTime)
	{
		// Redraws only when the time actually changes.
		if (drawController.setTime(currentTime))
		{
			drawFrame();
		}
	}

	/**
	 * 设置Gravity
	 * 
	 * @param value
	 */
	public void setGravity(int value)
	{
		drawController.setGravity(value);
	}

	/**
	 * 设置LyricView是否在Surface的顶部，否则在低下
	 * 
	 * @param value
	 */
	public void setIsDrawOnTop(boolean value)
	{
		// Z order decides whether the surface sits above or below its window.
		setZOrderOnTop(value);
	}

	public void setLyricSize(int value)
	{
		if (drawController.setTextSize(value))
			drawFrame();

	}

	private Paint paint;

	protected LyricSurfaceView()
	{
		super(null);
	}

	public void setPosition(int value)
	{
		drawController.setPosition(value);
	}

	@Override
	public void setScale(float scale)
	{
		this.scale = scale;

		// Scale properties are applied by a posted task, which reads the field when it runs.
		post(new ScaleTask(this));
	}

	public void setSentence(LyricLine line)
	{
		if (drawController.setLine(line))
			drawFrame();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		surfaceReady = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		surfaceReady = false;
	}

	/**
	 * 通过此方法绘制画面
	 */
	private void drawFrame()
	{
		// Draws only between surfaceCreated and surfaceDestroyed, clearing the canvas with paint
		// before drawing the text.
		if (surfaceReady)
		{
			Canvas canvas = getHolder().lockCanvas();
			if (canvas != null)
			{
				canvas.drawPaint(paint);

				drawController.draw(this, canvas);
			}

			if (surfaceReady)
				getHolder().unlockCanvasAndPost(canvas);
		}
	}

	private boolean surfaceReady;
}
