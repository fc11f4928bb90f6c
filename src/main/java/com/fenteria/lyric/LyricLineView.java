/*
 * A plain View that renders one lyric line through its own DrawController. It forwards line, time,
 * size, gravity and position to the controller and redraws only when the controller reports a
 * change. Scale is stored and then applied through post.
 */
package com.fenteria.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * 显示歌词的View
 */
public final class LyricLineView extends View implements LyricDisplay, Runnable
{
	private final DrawController drawController = new DrawController();

	public LyricLineView(Context context)
	{
		super(context);
		init();
	}

	private float scale = 1;

	@Override
	public boolean isVisible()
	{
		// Returns true once the line is null or time has passed its end; LyricListView reads true
		// as "already played".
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

	private void init()
	{
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		drawController.draw(this, canvas);
	}

	@Override
	public void run()
	{
		setScaleX(scale);
		setScaleY(scale);
	}

	@Override
	public void setCurrentTime(long currentTime)
	{
		// postInvalidate queues the redraw, so this also works when called away from the UI
		// thread.
		if (drawController.setTime(currentTime))
			postInvalidate();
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
	 * 普通View中不做处理
	 * 
	 * @param value
	 */
	public void setIsDrawOnTop(boolean value)
	{
	}

	public void setLyricSize(int value)
	{
		if (drawController.setTextSize(value))
			postInvalidate();

	}

	public void setPosition(int value)
	{
		drawController.setPosition(value);
	}

	@Override
	public void setScale(float scale)
	{
		this.scale = scale;

		// setScaleX and setScaleY run later on the UI thread through this view's run method.
		post(this);
	}

	public void setSentence(LyricLine line)
	{
		if (drawController.setLine(line))
			postInvalidate();
	}
}
