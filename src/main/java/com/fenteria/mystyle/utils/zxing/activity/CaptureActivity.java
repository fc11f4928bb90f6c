/*
 * Runs a loop across two threads. requestPreviewFrame asks the camera for a single frame, and
 * onPreviewFrame passes it to decodeHandler on the CaptureDecode thread. decode then posts
 * decode_succeeded or decode_failed to the main-thread handler, which either finishes with the
 * text or requests the next frame. Each new frame is therefore asked for only after the previous
 * one has been decoded. The camera and decode thread are created in onResume and torn down in
 * onPause; reader is configured once in onCreate and reset after every frame.
 */
package com.fenteria.mystyle.utils.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.utils.zxing.view.ViewfinderCallback;
import com.fenteria.mystyle.utils.zxing.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Scans a QR code from the camera's preview frames. Each frame is decoded on a worker thread,
 * within the part of the frame under the viewfinder's square; a frame without a code asks for
 * the next one. The text read is returned to the caller as the "result" extra with RESULT_OK.
 */
public final class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String TAG = CaptureActivity.class.getSimpleName();

	private ViewfinderView viewfinderView;
	private SurfaceView surfaceView;
	private Camera camera;
	private Camera.Size previewSize;
	/**
	 * Used only from decode, which runs on the decode thread.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	/**
	 * Created while the activity is built, so it handles decode results on the main thread, where
	 * setResult and finish belong.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			if (message.what == R.id.decode_succeeded) {
				Intent intent = new Intent();
				intent.putExtra("result", ((Result) message.obj).getText());
				setResult(RESULT_OK, intent);
				finish();
			} else if (message.what == R.id.decode_failed) {
				// This retry is what keeps scanning going after a frame without a code.
				requestPreviewFrame();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Only QR codes are tried, and text is read as UTF-8. Points the reader finds go to a
		// ViewfinderCallback built on the viewfinder view.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderCallback(viewfinderView));
		reader.setHints(hints);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new thread is needed on each resume because onPause quits the previous one, and a quit
		// HandlerThread cannot be started again.
		decodeThread = new HandlerThread("CaptureDecode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message message) {
				if (message.what == R.id.decode) {
					decode((byte[]) message.obj, message.arg1, message.arg2);
				}
			}
		};
		surfaceView.getHolder().addCallback(this);
		// If the surface already exists, surfaceCreated will not fire again, so the camera is
		// opened here; otherwise surfaceCreated opens it.
		if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
			openCamera(surfaceView.getHolder());
		}
	}

	@Override
	protected void onPause() {
		surfaceView.getHolder().removeCallback(this);
		closeCamera();
		decodeThread.quit();
		decodeThread = null;
		// A queued retry is dropped so it does not ask for frames after pause.
		handler.removeMessages(R.id.decode_failed);
		super.onPause();
	}

	private void openCamera(SurfaceHolder holder) {
		// onResume and surfaceCreated can both reach this method; the guard stops the camera from
		// being opened twice.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			// Read once here; onPreviewFrame passes its width and height to decode as the frame's
			// dimensions.
			previewSize = camera.getParameters().getPreviewSize();
			camera.startPreview();
			// Starts the frame loop.
			requestPreviewFrame();
		} catch (IOException e) {
			Log.w(TAG, e);
			// Releasing the half-opened camera leaves camera null, so requestPreviewFrame does
			// nothing and no scanning takes place.
			closeCamera();
		} catch (RuntimeException e) {
			// The camera is missing or held by another app.
			Log.w(TAG, e);
			closeCamera();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared before release so that no frame arrives for a released
			// camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	void requestPreviewFrame() {
		if (camera != null) {
			// The one-shot callback delivers a single frame and is then dropped, so each request
			// yields at most one onPreviewFrame.
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (decodeHandler != null && previewSize != null) {
			// The width goes in arg1, the height in arg2 and the frame bytes in obj.
			decodeHandler.obtainMessage(R.id.decode, previewSize.width, previewSize.height, data).sendToTarget();
		}
	}

	/**
	 * Reads the part of the frame under the viewfinder's square, scaled from the view to the
	 * preview size. The preview frame is NV21, whose first width * height bytes are the luminance.
	 */
	void decode(byte[] data, int width, int height) {
		// Copied because getFramingRect returns the view's own Rect, which onDraw also uses;
		// scaling it in place would change what is drawn.
		Rect frame = new Rect(viewfinderView.getFramingRect());
		int viewWidth = viewfinderView.getWidth();
		int viewHeight = viewfinderView.getHeight();
		// Each axis is scaled on its own. Example: view 720x1280 gives square 144,424 to 576,856;
		// for a 1280x720 preview that becomes left 256, right 1024, top 238, bottom 481.
		if (viewWidth > 0 && viewHeight > 0) {
			frame.left = frame.left * width / viewWidth;
			frame.right = frame.right * width / viewWidth;
			frame.top = frame.top * height / viewHeight;
			frame.bottom = frame.bottom * height / viewHeight;
		}
		// Before layout the view is zero-sized, so the rectangle is empty and the whole frame is
		// read instead.
		if (frame.width() <= 0 || frame.height() <= 0) {
			frame.set(0, 0, width, height);
		}
		Result result = null;
		try {
			// The final false means no horizontal flip; a crop that does not fit inside width x
			// height throws IllegalArgumentException.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
					frame.left, frame.top, frame.width(), frame.height(), false);
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// no code in this frame
		} catch (IllegalArgumentException e) {
			Log.w(TAG, e);
		} finally {
			// Clears the reader's state between frames, whatever the outcome.
			reader.reset();
		}
		// Either outcome posts exactly one message, so the loop neither stalls nor doubles.
		if (result != null) {
			Message.obtain(handler, R.id.decode_succeeded, result).sendToTarget();
		} else {
			Message.obtain(handler, R.id.decode_failed).sendToTarget();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		openCamera(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera is released whenever its surface goes away; surfaceCreated reopens it.
		closeCamera();
	}
}
