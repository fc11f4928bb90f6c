/*
 * Wraps a FlyRtmpRecorder that previews a camera into a surface view and streams to a URL.
 * initRecorder must succeed first, since every other method uses the recorder without a null
 * check. previewMode 0 or 1 is kept here and reused by each preview restart.
 */
package com.fenteria.mystyle.ui.controler;

import android.app.Activity;
import android.view.SurfaceView;

import com.lorvalio.ysmplayer.FlyRtmpRecorder;
import com.lorvalio.ysmplayer.IFlyMediaCallback;

public class RecorderController {
	
	private Activity activity = null;
	private FlyRtmpRecorder recorder = null;
	private IFlyMediaCallback callback = null;
	private int previewMode = 0;
	private SurfaceView surfaceView;
	
	public RecorderController(Activity activity, SurfaceView surfaceView, IFlyMediaCallback callback) {
		this.activity = activity;
		this.surfaceView = surfaceView;
		this.callback = callback;
	}
	
	public FlyRtmpRecorder getRecorder() {
		return recorder;
	}
	
	public boolean initRecorder(int cameraId) {
		boolean bReturn = true;
		recorder = new FlyRtmpRecorder(surfaceView, activity);
        recorder.setHardwareEncode(true); // 采用硬件编码
        // Per the inline note, 640, 480, 800*1000 = 800000 and 15 set the preview resolution,
        // bitrate and frame rate.
        recorder.setCustomPreviewResolution(640, 480, 800*1000, 15); // 可自定义预览分辨率、码率和帧率
        if (!recorder.initRecorder(cameraId)) {
	       bReturn = false;
        } else {
			// The status callback is registered only after a successful init; on failure false is
			// returned without it.
			if (callback != null) {
				recorder.setStatusCallback(callback);
			}
        }
        return bReturn;
	}
	
	public boolean startRecording(String url) {
		previewMode = 0;
		// Preview goes back to mode 0, and because of &&, start(url) runs only when the preview
		// starts.
		return recorder.startPreview(previewMode) && recorder.start(url);
	}
	
	/**
	 * The preview restarts in the other mode, 0↔1; any other value is restarted unchanged.
	 */
	public void togglePreview() {
		recorder.stopPreview();
		if (previewMode == 0) {
			previewMode = 1;
		} else if (previewMode == 1) {
			previewMode = 0;
		}
		recorder.startPreview(previewMode);
	}
	
	public void setRotation(int angle) {
		// Rotation is simulated for any non-zero angle and turned off for 0.
		getRecorder().setSimulatedScreenRotation(angle != 0, angle); //设置转屏参数
	}
	
	public void startPreview() {
		recorder.startPreview(previewMode);
	}
	
	public boolean stopRecording() {
		return recorder.stop();
	}
	
	/**
	 * Stops and then destroys the recorder; initRecorder must run again before any further use.
	 */
	public void release() {
		recorder.stop();
		recorder.destroy();
	}
}
