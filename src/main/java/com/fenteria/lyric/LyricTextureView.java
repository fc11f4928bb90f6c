/*
 * Shows lyric lines on a transparent, hardware-layered TextureView by passing every setter to a
 * LyricDrawController, and repainting only when setCurrentTime, setSentence or setLyricSize
 * reports a change. Each repaint goes through drawText, which clears the locked canvas and lets
 * the controller draw. If no surface texture exists yet, the request is remembered and replayed
 * once onSurfaceTextureAvailable fires. The surface flag and the pending-draw flag are shared
 * between drawing and the texture callbacks, which synchronize on the view. Scale changes are
 * applied on the UI thread through post.
 */
package com.fenteria.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

public final class LyricTextureView extends TextureView implements iLyricView,
		TextureView.SurfaceTextureListener {
	/**
	 * Its CLEAR transfer mode wipes every pixel, so each frame starts from a transparent canvas
	 * instead of drawing over the previous frame's text.
	 */
	private final Paint paint_clear = new Paint();
	private final LyricDrawController drawController = new LyricDrawController();
	/**
	 * Last value given to setScale; it is compared there so an unchanged value posts no work.
	 */
	private float scale = 1;
	/**
	 * isSurfaceCreated follows the texture callbacks; drawFlag records a draw that was requested
	 * while no surface existed.
	 */
	private boolean isSurfaceCreated, drawFlag;

	public LyricTextureView(Context context) {
		super(context);
		init();
	}

	public LyricTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LyricTextureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSurfaceTextureListener(this);
		setLayerType(View.LAYER_TYPE_HARDWARE, null);
		// Non-opaque so the areas cleared by paint_clear let the views behind show through.
		setOpaque(false);
		setWillNotCacheDrawing(true);
		setDrawingCacheEnabled(false);
		paint_clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	/**
	 * 在TextureView中绘图
	 */
	private synchronized void drawText() {
		if (isSurfaceCreated) {
			// When preDraw returns false, the canvas is never locked and nothing is posted.
			if (drawController.preDraw(this)) {
				Canvas canvas = lockCanvas();
				if (canvas != null) {
					canvas.drawPaint(paint_clear);
					drawController.draw(this, canvas);
				}
				if (isSurfaceCreated) {
					unlockCanvasAndPost(canvas);
				}
			}
		} else {
			// The draw is deferred rather than dropped; onSurfaceTextureAvailable replays it once.
			drawFlag = true;
		}
	}

	@Override
	public void setCurrentTime(long currentTime) {
		if (drawController.setCurrentTime(currentTime)) {
			drawText();
		}
	}

	@Override
	public void setSentence(Sentence sentence) {
		if (drawController.setSentence(sentence)) {
			drawText();
		}
	}

	@Override
	public void setLyricSize(int lyricSize) {
		if (drawController.setLyricSize(lyricSize)) {
			drawText();
		}
	}

	/**
	 * Unlike the content setters, a gravity change triggers no redraw and only shows on the next
	 * draw.
	 */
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
	public synchronized void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {
		isSurfaceCreated = true;
		// Replays at most one deferred draw, and clears the flag first so drawText does not defer
		// again.
		if (drawFlag) {
			drawFlag = false;
			drawText();
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {

	}

	@Override
	public synchronized boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		isSurfaceCreated = false;
		// Returning true tells TextureView to release the SurfaceTexture itself after this
		// callback.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	@Override
	public void setScale(float scale) {
		// Exact float comparison, so passing the same value again posts nothing.
		if (this.scale != scale) {
			this.scale = scale;
			// The runnable reads the field when it runs, so if several calls arrive before it
			// runs, each one applies the latest value.
			post(new Runnable() {
				@Override
				public void run() {
					setScaleX(LyricTextureView.this.scale);
					setScaleY(LyricTextureView.this.scale);
				}
			});
		}
	}

	@Override
	public float getScale() {
		return scale;
	}

	@Override
	public LyricDrawController getDrawController() {
		return drawController;
	}

	@Override
	public void setDrawOnTop(boolean isDrawOnTop) {
	}

	@Override
	public void setDrawWholeSentence(boolean isDrawWholeSentence) {
		drawController.setDrawWholeSentence(isDrawWholeSentence);
	}

	@Override
	public void setDrawSimpleSentence(boolean isDrawSimpleSentence) {
		drawController.setDrawSimpleSentence(isDrawSimpleSentence);
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void setLyricColor(int textColor1, int strokeColor1,
			int textColor2, int strokeColor2) {
		drawController.setLyricColor(textColor1, strokeColor1, textColor2,
				strokeColor2);
	}
}
