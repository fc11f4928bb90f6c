/*
 * A SurfaceView counterpart of LyricLineView that draws one sentence through a LyricDrawController
 * directly onto its surface rather than in onDraw. Setters forward to the controller and call
 * drawFrame when it reports a change. drawFrame needs the surface to exist, which the
 * SurfaceHolder callbacks track. Scale is applied by posting ScaleTask, which reads the
 * package-visible scale field.
 */
package com.fenteria.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class LyricSurfaceView extends SurfaceView implements LyricDisplay, iLyricView, SurfaceHolder.Callback
{
	private final LyricDrawController drawController = new LyricDrawController();

	@Override
	public boolean isVisible()
	{
		// LyricListView treats true as "this row has been played".
		return drawController.isSentenceEnd();
	}

	/**
	 * @return the drawController
	 */
	public LyricDrawController getDrawController()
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

	/**
	 * Starts at 0, so the first setLyricPosition pass, whose scale is never below 0.8, always
	 * calls setScale.
	 */
	float scale;

	@Override
	public void setCurrentTime(long currentTime)
	{
		if (drawController.setCurrentTime(currentTime))
		{
			// Surface frames are drawn on the calling thread, so this also runs from the timer
			// path.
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
	public void setDrawOnTop(boolean value)
	{
		// true puts the surface above the window's content, and false puts it behind.
		setZOrderOnTop(value);
	}

	public void setLyricSize(int value)
	{
		if (drawController.setLyricSize(value))
			drawFrame();

	}

	private Paint paint;

	public LyricSurfaceView(Context context)
	{
		super(context);
		init();
	}

	public LyricSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public LyricSurfaceView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		// Frames are cleared to transparent before each line is drawn.
		paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		// A transparent format lets cleared pixels show whatever lies behind the surface.
		getHolder().setFormat(PixelFormat.TRANSPARENT);
		getHolder().addCallback(this);
	}

	public void setPosition(int value)
	{
		drawController.setPosition(value);
	}

	@Override
	public void setScale(float scale)
	{
		this.scale = scale;

		post(new ScaleTask(this));
	}

	public void setSentence(Sentence sentence)
	{
		if (drawController.setSentence(sentence))
			drawFrame();
	}

	public boolean isSentenceEnd()
	{
		return drawController.isSentenceEnd();
	}

	public boolean isSentenceEnd(Sentence sentence)
	{
		return drawController.isSentenceEnd(sentence);
	}

	public void setDrawWholeSentence(boolean isDrawWholeSentence)
	{
		drawController.setDrawWholeSentence(isDrawWholeSentence);
	}

	public void setDrawSimpleSentence(boolean isDrawSimpleSentence)
	{
		drawController.setDrawSimpleSentence(isDrawSimpleSentence);
	}

	public void setLyricColor(int textColor1, int strokeColor1, int textColor2, int strokeColor2)
	{
		drawController.setLyricColor(textColor1, strokeColor1, textColor2, strokeColor2);
	}

	public View getView()
	{
		return this;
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
		// Nothing is drawn before surfaceCreated, after surfaceDestroyed, or when the controller's
		// preDraw returns false.
		if (surfaceReady && drawController.preDraw(this))
		{
			Canvas canvas = getHolder().lockCanvas();
			if (canvas != null)
			{
				// lockCanvas can hand back old buffer contents, so the whole frame is wiped first
				// to avoid text piling up.
				canvas.drawPaint(paint);

				drawController.draw(this, canvas);
			}

			// surfaceReady is checked again because the surface can be destroyed while the frame
			// is being drawn.
			if (surfaceReady && canvas != null)
				getHolder().unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Written by the holder callbacks and read by drawFrame.
	 */
	private boolean surfaceReady;
}
