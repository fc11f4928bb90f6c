/*
 * Wraps a FlyRtmpRecorder2 that previews the camera into a given SurfaceView and publishes to an
 * RTMP URL. initRecorderView() must run first, and it attaches the callback only when
 * initialization succeeds. startPlay() runs preview, then engine, then publish, and stops at the
 * first failure. Several methods skip a null recorder, but switchCamera, resumeCamera, destroy and
 * setSimulatedScreenRotation do not.
 */
package com.fenteria.mystyle.ui.controler;

import android.app.Activity;
import android.view.SurfaceView;

import com.fenteria.mystyle.common.Constants;
import com.lorvalio.ysmplayer.FlyRtmpRecorder2;
import com.lorvalio.ysmplayer.IFlyMediaCallback2;
import com.lorvalio.ysmplayer.IFlySnapshotListener;

public class LivePublisherViewController {
	private Activity mainActivity = null;	
	private SurfaceView sView	= null;
	private FlyRtmpRecorder2 rtmpRecorder = null;
	private IFlyMediaCallback2 iFlyMediaCallback = null;

	/**
	 * Alternates between 0 and 1 in switchCamera; startPlay resets it to 0.
	 */
	private int cameraId = 0;  
	private final static float width = 640;
	private final static float height = 480;

	public LivePublisherViewController(Activity activity, 
									   SurfaceView sView,
									   IFlyMediaCallback2 iFlyMediaCallback) {
		mainActivity = activity;		
		this.sView = sView;
		this.iFlyMediaCallback = iFlyMediaCallback;
	}
	
	public boolean initRecorderView(int screenRotation){
		boolean init_ok = false;
		rtmpRecorder = new FlyRtmpRecorder2(sView, mainActivity);
		//YunOS上不使用硬件编码
		rtmpRecorder.setHardwareEncodeOnAudio(!Constants.isYunOS());
		rtmpRecorder.setHardwareEncodeOnVideo(!Constants.isYunOS());
		rtmpRecorder.setCustomPreviewResolution(640, 480, 500 * 1000, 15);
		init_ok = rtmpRecorder.initRecorder(screenRotation);
	
		if (init_ok) {
			if (null != iFlyMediaCallback) {
				rtmpRecorder.setStatusCallback(iFlyMediaCallback);
			}
		}
		return init_ok;
	}
	
	public void setSimulatedScreenRotation(int simulatedScreenRotation){
		// A rotation of 0 turns simulation off; any other value turns it on with that value.
		getRtmpRecorder().setSimulatedScreenRotation(simulatedScreenRotation != 0, simulatedScreenRotation);
	}
	
	public FlyRtmpRecorder2 getRtmpRecorder() {		
		return rtmpRecorder;
	}
	
	public void switchCamera() {
		rtmpRecorder.stopPreview();
		if (cameraId==0) {
			cameraId = 1;
		} else if (cameraId==1){
			cameraId = 0;
		}
		rtmpRecorder.startPreview(cameraId);
	}
	
	public void resumeCamera() {
		rtmpRecorder.startPreview(cameraId);
	}
	
	public boolean startPlay(final String rtmpUrl) {
		cameraId = 0;
		boolean ok = rtmpRecorder.startPreview(cameraId); 
		if(ok){
			ok = rtmpRecorder.startEngine();
			if(ok)
				ok =  rtmpRecorder.startPublish(rtmpUrl); 	
		}
		return ok;
	}
	
	public void stopPlay() {
		if (null != rtmpRecorder) {
			rtmpRecorder.stopPublish();
			rtmpRecorder.stopEngine();
		}
	}
	
	public boolean isUploadingToServer() {
		if (null != rtmpRecorder) {
			// Reports true only while publishing with at least one of audio or video unmuted.
			if (rtmpRecorder.isPublishRunning() && (!rtmpRecorder.isAudioMute() || !rtmpRecorder.isVideoMute())) {
				return true;
			}
		}
		return false;
	}
	
	public void setFlySnapshotListener(IFlySnapshotListener snapshotListener) {
		if (null != rtmpRecorder) {
			rtmpRecorder.setSnapshotListener(snapshotListener);
		}
	}
	
	public void takeSnapshot() {
		if (null != rtmpRecorder) {
			rtmpRecorder.takeSnapshot();
		}
	}
	
	public void destroy(){
		rtmpRecorder.stopEngine();
		rtmpRecorder.destroy();
	}
	
	public boolean isEngineRunning() {		
		return rtmpRecorder != null ? rtmpRecorder.isEngineRunning() : false;
	}
}
