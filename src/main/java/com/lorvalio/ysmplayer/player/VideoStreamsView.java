package com.lorvalio.ysmplayer.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorvalio.ysmplayer.player.VideoRenderer.I420Frame;

import java.nio.ByteBuffer;
import java.util.EnumMap;

/**
 * Shows the frames a player queues: each I420 frame is converted to RGB and drawn on the surface,
 * scaled to fit the view. Counts the frames drawn per second.
 */
public class VideoStreamsView extends SurfaceView implements SurfaceHolder.Callback {

	/** The stream a frame belongs to. */
	public enum Endpoint {
		LOCAL, REMOTE
	}

	private final Point screenSize;
	private final EnumMap<Endpoint, Point> sizes = new EnumMap<Endpoint, Point>(Endpoint.class);
	private boolean surfaceReady;
	private Bitmap bitmap;
	private int[] pixels;
	private int framesThisSecond;
	private long secondStart;
	private int lastFps;

	public VideoStreamsView(Context context, Point screenSize) {
		super(context);
		this.screenSize = new Point(screenSize);
		getHolder().addCallback(this);
	}

	/** Runs the task on the view's thread. */
	public void queueEvent(Runnable task) {
		post(task);
	}

	public void setSize(Endpoint endpoint, int width, int height) {
		sizes.put(endpoint, new Point(width, height));
	}

	public void setScreenSize(int width, int height) {
		screenSize.set(width, height);
	}

	public int getLastFps() {
		return lastFps;
	}

	/** Paints the surface black. */
	public void clearView() {
		if (!surfaceReady)
			return;
		Canvas canvas = getHolder().lockCanvas();
		if (canvas != null) {
			canvas.drawColor(Color.BLACK);
			getHolder().unlockCanvasAndPost(canvas);
		}
	}

	public synchronized void queueFrame(Endpoint endpoint, I420Frame frame) {
		if (frame == null || !surfaceReady)
			return;
		int w = frame.width, h = frame.height;
		if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			pixels = new int[w * h];
		}
		ByteBuffer yp = frame.yuvPlanes[0], up = frame.yuvPlanes[1], vp = frame.yuvPlanes[2];
		int ys = frame.yuvStrides[0], us = frame.yuvStrides[1], vs = frame.yuvStrides[2];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int yy = (yp.get(yp.position() + y * ys + x) & 0xff) - 16;
				int u = (up.get(up.position() + (y / 2) * us + x / 2) & 0xff) - 128;
				int v = (vp.get(vp.position() + (y / 2) * vs + x / 2) & 0xff) - 128;
				int c = 298 * yy;
				int r = clip((c + 409 * v + 128) >> 8);
				int g = clip((c - 100 * u - 208 * v + 128) >> 8);
				int b = clip((c + 516 * u + 128) >> 8);
				pixels[y * w + x] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		Canvas canvas = getHolder().lockCanvas();
		if (canvas != null) {
			canvas.drawColor(Color.BLACK);
			canvas.drawBitmap(bitmap, null, fit(w, h, canvas.getWidth(), canvas.getHeight()), null);
			getHolder().unlockCanvasAndPost(canvas);
		}
		countFrame();
	}

	private static Rect fit(int w, int h, int cw, int ch) {
		if (w <= 0 || h <= 0 || cw <= 0 || ch <= 0)
			return new Rect(0, 0, cw, ch);
		float scale = Math.min((float) cw / w, (float) ch / h);
		int dw = (int) (w * scale), dh = (int) (h * scale);
		int left = (cw - dw) / 2, top = (ch - dh) / 2;
		return new Rect(left, top, left + dw, top + dh);
	}

	private void countFrame() {
		long now = System.currentTimeMillis();
		if (now - secondStart >= 1000) {
			lastFps = framesThisSecond;
			framesThisSecond = 0;
			secondStart = now;
		}
		framesThisSecond++;
	}

	private static int clip(int value) {
		return value < 0 ? 0 : (value > 255 ? 255 : value);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
	}
}
