package com.lorvalio.ysmplayer;

import android.graphics.Bitmap;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;

import com.lorvalio.ysmplayer.recorder.FlyRtmpPublisher2;
import com.lorvalio.ysmplayer.recorder.GLSurfaceVideoRecorder;
import com.lorvalio.ysmplayer.recorder.IFlyAudioRecorder;
import com.lorvalio.ysmplayer.recorder.IFlyVideoRecorderController;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Base class for recorders that publish a media stream to an rtmp server.
 * It manages video capture (camera), audio capture (mic), video encoding,
 * audio encoding, file saving and rtmp publishing through a java interface.
 */
public abstract class AbsFlyRtmpRecorder
{
    /**
     * Message handler for delayed reconnection.
     */
    protected static final int MESSAGE_RECONNECT_PUBLISHER    = 0xFF01;

    /**
     * Message handler for snapshot.
     */
    protected static final int MESSAGE_SNAPSHOT_ARRIVED         = 0xFF02;
    
    /**
     * Optional output video width, in case of preview failure.
     */
    protected static final int OPTIONAL_CAMERA_WIDTH    = 640;

    /**
     * Optional output video height, in case of preview failure.
     */
    protected static final int OPTIONAL_CAMERA_HEIGHT   = 480;
    
    /**
     * Default output video width.
     */
    protected static final int OUTPUT_VIDEO_WIDTH    = 320;
    
    /**
     * Default output video height.
     */
    protected static final int OUTPUT_VIDEO_HEIGHT   = 240;

    /** The media stream status call back. */
    protected IFlyMediaCallback2             statusCallback;
    /** The snapshot call back. */
    protected IFlySnapshotListener           snapshotListener;
    /** Whether to auto-reconnect to rtmp server. */
    protected boolean                        isReconnectNeed;
    /**
     * The runtime class name is used, so log lines name the concrete subclass.
     */
    protected final String TAG                              = getClass().getName();
    protected boolean                        engineRunning  = false;
    protected boolean                        isPublisherStarted = false;
	protected IFlyVideoRecorderController    videoRecorder  = null;
	protected FlyRtmpPublisher2              rtmpPublisher  = null;
	protected IFlyAudioRecorder              audioRecorder;
	protected SurfaceView                    surfaceView    = null;
	
	/** Wanted video preview width, must be supported by camera. */
	protected int                            wantedCameraPreviewWidth = OUTPUT_VIDEO_WIDTH;
	/** Wanted video preview height, must be supported by camera. */
    protected int                            wantedCameraPreviewHeight = OUTPUT_VIDEO_HEIGHT;
	
	/**
	 * -1 means no camera chosen yet. startEngine then starts camera 0.
	 */
	protected int                            currentCameraId = -1;
	protected int                            videoFps       = 24;
	protected int                            screenRotation = 0;
	protected boolean                        useSimulatedScreenRotation = false;
	protected int                            simulatedScreenRotation = 0;
	protected int                            bandwidth      = 300000;
	protected boolean                        useHardwareEncodeOnVideo = true;
	protected boolean						 useHardwareEncodeOnAudio = false;
	protected boolean                        useAudioOnlyMode = false;
	protected boolean                        saveAudioToSeparateFile = false;
	protected boolean                        wildScreenModePortrait = false;
	protected boolean						 scaleOutputSizeToHalf = false;
	protected boolean						 cropOutputImage       = false;
	protected boolean                        doNotMirrorFrontCamera = false;
	protected boolean                        audioMute      = false;
	protected boolean                        videoMute      = false;
	protected boolean                        savingFilePaused = false;
	protected boolean                        enableMicEcho  = false;
	
	/**
	 * Software image filter has been enabled or not.
	 */
	protected boolean                        enableGPUFilter = false;
	
	/** Software filter mask bitmap. */
	protected Bitmap                         maskBitmap;
	
	/** The audio recorder sampling rate in Hz. */
	protected int                            audioSampleRate = 44100;
	
	/** The audio bit rate. */
	protected int                            audioBitrate  = 64000;
	
	/** 
	 * The channel number, 1 for mono, 2 for stereo. Default mono.
	 */
	protected int                            channelNumber = 1;
	
    /**
     * These values are only stored here and take effect wherever the size is read.
     */
    protected boolean                        useFixedOutputVideoSize = false;
    protected int                            fixedOutputVideoWidth = 0;
    protected int                            fixedOutputVideoHeight = 0;
    
    /** RTMP url to publish to. */
    protected String                         rtmpUrl      = null;
    
    /** The snapshot image data. */
    protected ByteBuffer                     snapshotImage = null;
    
    /** The YUV format image. */
    protected YuvImage                       snapshotYuvImage = null;
    
    /** The snapshot image width. */
    protected int                            snapshotImageWidth = 0;
    
    /** The snapshot image height. */
    protected int                            snapshotImageHeight = 0;
    
    /** The snapshot image crop right. */
    protected int                            snapshotImageCropRight = 0;
    
    /** The snapshot image crop bottom. */
    protected int                            snapshotImageCropBottom = 0;
    
    /** The snapshot camera rotate. */
    protected int                            snapshotCameraRotation = 0;
    
    /** The message handler used to process message. */
    protected Handler                        messageHandler = null;
    
    /** The number of audio recorder buffers. */
    protected int                            recBufferCount = 2;
    
    /**
     * Constructor.
     */
    public AbsFlyRtmpRecorder()
    {
    }
    
    /**
     * Initializes the recorder. This method should be called after the
     * constructor of this class.
     * @param videoRecorderType The type of video recorder to create.
     * @return true for the video recorder can be used.
     */
    public abstract boolean initRecorder(int videoRecorderType);
    
    /**
     * Set the status callback.
     * @param cb The callback object.
     */
    public void setStatusCallback(IFlyMediaCallback2 cb)
    {
        statusCallback = cb;
    }
    
    /**
     * Set the snapshot listener.
     * @param listener The listener object.
     */
    public void setSnapshotListener(IFlySnapshotListener listener)
    {
        snapshotListener = listener;
    }
    
    /**
     * Set the auto-reconnection flag.
     * @param enable Reconnect if true, issue a normal stop or not.
     */
    public void setAutoReconnect(boolean enable)
    {
        isReconnectNeed = enable;
    }
    
    /**
     * Set the number of audio recording buffers.
     * @param bufferCount The buffer count.
     */
    public void setUseBigRecBuffer(int bufferCount)
    {
        recBufferCount = bufferCount;
        // The count is stored and also applied at once when an audio recorder already exists.
        if (audioRecorder != null)
            audioRecorder.setUseDoubleRecBuffer(recBufferCount);
    }
    
    /**
     * Set local play out control.
     * @param enable If true, microphone record voice may be played out in speaker.
     */
    public void setEnableMicEcho(boolean enable)
    {
        enableMicEcho = enable;
        // The flag is stored and also applied at once when an audio recorder already exists.
        if (audioRecorder != null)
            audioRecorder.enableMicEcho(enableMicEcho);
    }
    
    /**
     * Use fixed output video size.
     * @param isFixed true to fixed output video size, false otherwise.
     * @param vWidth The fixed output video width to set.
     * @param vHeight The fixed output video height to set.
     */
    public void setUseFixedOutputVideoSize(boolean isFixed, int vWidth, int vHeight)
    {
        useFixedOutputVideoSize = isFixed;
        fixedOutputVideoWidth = vWidth;
        fixedOutputVideoHeight = vHeight;
    }
    
    /**
     * Set customized preview resolution.
     * @param width The preview width. Must be supported by camera.
     * @param height The preview height. Must be supported by camera.
     * @param bw The bandwidth.
     * @param fps frames per second transmitted to the streaming server.
     */
    public void setCustomPreviewResolution(int width, int height, int bw, int fps)
    {
        // In this class the wanted size reaches the camera only through startPreview, and only
        // when the camera id changes.
        wantedCameraPreviewWidth = width;
        wantedCameraPreviewHeight = height;
        bandwidth = bw;
        videoFps  = fps;
    }
    
    /**
     * Set wild screen mode.
     * @param portrait true for wild screen in portrait mode, false for landscape
     * mode.
     * @attention You should call this method prior to calling startEngine() 
     */
    public void setWildScreenPortraitMode(boolean portrait)
    {
        wildScreenModePortrait = portrait;
    }
    
    /**
     * Scale output video size to half.
     * @param half true to scale output size to half.
     */
    public void setScaleOutputSizeToHalf(boolean half)
    {
        scaleOutputSizeToHalf = half;
    }
    
    /**
     * By default, front camera output will flipped left-right in order to
     * look like image in mirror.
     * @param doNotMirror If you do not want this, set to true.
     */
    public void setDoNotMirrorFrontCamera(boolean doNotMirror)
    {
        doNotMirrorFrontCamera = doNotMirror;
    }
    
    /**
     * Crop output image.
     * @param crop true to crop output image.
     * @attention You should call this method prior to calling startEngine().
     */
    public void setCropOutputImage(boolean crop)
    {
        cropOutputImage = crop;
    }
    
    /**
     * Set the audio recorder sampling rate.
     * @param sampleRate Audio sampling rate.
     */
    public void setAudioRecorderSampleRate(int sampleRate)
    {
        audioSampleRate = sampleRate;
    }
    
    /**
     * Set the audio bit rate.
     * @param bitRate The bit rate.
     */
    public void setAudioBitrate(int bitRate)
    {
        audioBitrate = bitRate;
    }
    
    /**
     * Set the audio channel number.
     * @param channelNumber 1 for mono, 2 for stereo.
     */
    public void setChannelNumber(int channelNumber)
    {
        this.channelNumber = channelNumber;
    }
    
    /**
     * Set the recorder volume.
     * @param value the factor to set.
     */
    public void setRecorderVolume(int value) {
        // audioRecorder must be set. The value is not stored, so it is not reapplied to a recorder
        // created later.
        audioRecorder.setVolume(value);
    }
    
    /**
     * Sets the screen rotation.
     * @param rotation - rotation value {Surface.ROTATION_0,
     * Surface.ROTATION_90, Surface.ROTATION_180,
     * Surface.ROTATION_270}
     */
    public void setScreenRotation(int rotation) {
        this.screenRotation = rotation;
        // The rotation is stored and also applied at once when a video recorder already exists.
        if (videoRecorder != null)
            videoRecorder.setScreenRotation(screenRotation);
    }
    
    /**
     * Force video rotate to a given angle and ignore real screen rotation.
     * @param force true to force rotation, false for real rotation.
     * @param rotation The wanted rotation to use (simulate) for rotation.
     */
    public void setSimulatedScreenRotation(boolean force, int rotation)
    {
        useSimulatedScreenRotation = force;
        simulatedScreenRotation = rotation;
        // Both values are stored and forwarded together when a video recorder exists.
        if (videoRecorder != null)
            videoRecorder.setSimulatedScreenRotation(useSimulatedScreenRotation,
                    simulatedScreenRotation);
    }

    /**
     * Switch between hardware and software video encoder.
     * 
     * @param useHardware TRUE to use hardware video encode.
     */
    public void setHardwareEncodeOnVideo(boolean useHardware)
    {
    	Log.w(TAG, "Video hardware encode: " + useHardware);
        useHardwareEncodeOnVideo = useHardware;
    }

    /**
     * Switch between hardware and software audio encoder.
     * @param useHardware TRUE to use hardware audio encode.
     */
    public void setHardwareEncodeOnAudio(boolean useHardware)
    {
        Log.w(TAG, "Audio Hardware encode: " + useHardware);
        useHardwareEncodeOnAudio = useHardware;
    }
    
    /**
     * Set audio only mode. By default, video is included.
     * @param isAudioOnly TRUE for audio only mode.
     */
    public void setAudioOnly(boolean isAudioOnly)
    {
        Log.w(TAG, "Set audio only: " + isAudioOnly);
        useAudioOnlyMode = isAudioOnly;
    }
    
    /**
     * Check audio only mode.
     * @return TRUE for audio only mode is enabled.
     */
    public boolean isAudioOnlyMode()
    {
        return useAudioOnlyMode;
    }
    
    /**
     * Set whether save audio to separate file or not. Default is FALSE.
     * @param isSeparate TRUE to save audio to a separate file, video without audio.
     */
    public void setSaveAudioToSeparateFile(boolean isSeparate)
    {
        Log.w(TAG, "Set save audio to separate file: " + isSeparate);
        saveAudioToSeparateFile = isSeparate;
    }
    
    /**
     * Mute audio on the fly.
     * @param mute true to mute, false for normal.
     */
    public void muteAudio(boolean mute)
    {
        audioMute = mute;
        // rtmpPublisher must exist, so call this between construction of the publisher and
        // destroy(). The flag is stored before the call.
        rtmpPublisher.muteAudio(audioMute);
    }
    
    /**
     * Mute video on the fly.
     * @param mute true to mute, false for normal.
     */
    public void muteVideo(boolean mute)
    {
        videoMute = mute;
        // rtmpPublisher must exist. The flag is stored before the publisher is told.
        rtmpPublisher.muteVideo(videoMute);
    }
    
    /**
     * Is video mute or not.
     * @return true for video mute.
     */
    public boolean isVideoMute()
    {
        return videoMute;
    }
    
    /**
     * Is audio mute or not.
     * @return true for audio mute.
     */
    public boolean isAudioMute()
    {
        return audioMute;
    }
    
    /**
     * Destroy the objects when finished with recording.
     */
    public void destroy()
    {
        // The publisher is released first, then the video recorder, then the audio recorder. After
        // this, methods that use rtmpPublisher, videoRecorder or audioRecorder without a null
        // check throw NullPointerException.
        if (rtmpPublisher != null)
        {
            rtmpPublisher.destroyPublisher();
            rtmpPublisher = null;
        }
        
        if (videoRecorder != null)
        {
            videoRecorder.destroyVideoRecorder();
            videoRecorder = null;
        }
        
        if (audioRecorder != null)
        {
            audioRecorder.destroy();
            audioRecorder = null;
        }
        
        // Dropping the handler also stops reconnects and snapshot delivery, since both require a
        // handler.
        if (null != messageHandler)
            messageHandler = null;
        
        maskBitmap      = null;
        snapshotListener= null;
        statusCallback  = null;
        snapshotImage   = null;
        snapshotYuvImage= null;
        audioRecorder   = null;
    }
    
    /**
     * Check whether video is enabled.
     * @return TRUE for video enabled.
     */
    protected boolean isVideoEnabled()
    {
        return !useAudioOnlyMode;
    }
    
    /**
     * Is the inner engineRunning or not.
     * @return true for engineRunning.
     */
    public boolean isEngineRunning()
    {
        return this.engineRunning;
    }
    
    /**
     * Start the underlying engine: start preview, start encoder.
     * @return true on success.
     */
    public boolean startEngine()
    {
    	Log.i(TAG, "Call startEngine.");
    	
        if (engineRunning)
        {
            return true;
        }
        engineRunning = true;
        // A negative id means no camera has been chosen yet, so camera 0 is used.
        int startCameraId = currentCameraId;
        if (startCameraId < 0)
        {
        	startCameraId = 0;
        }
        
        // engineRunning is raised before any step so that a second call returns true at once, and
        // every failure path below must lower it again. When video is enabled and videoRecorder is
        // null, startPreview returns false, so the engine fails here instead of streaming without
        // video.
        if (this.isVideoEnabled() && !this.startPreview(startCameraId))
        {
            engineRunning = false;
            return false;
        }
        
        // With video enabled, a null videoRecorder has already failed startPreview above, so the
        // else branch is reached only in audio-only mode, where the video size is sent as 0x0.
        if (this.isVideoEnabled() && videoRecorder != null)
            rtmpPublisher.setCodecInfo(-1, channelNumber, 
                    videoRecorder.getOutputFrameWidth(), 
                    videoRecorder.getOutputFrameHeight(), -1, -1);
        else
            rtmpPublisher.setCodecInfo(-1, channelNumber, 0, 0, -1, -1);
        
        if (0 != rtmpPublisher.initAudioCodec()) {
            Log.e(TAG, "initAudioCodec failed!");
            stopPreview();
            engineRunning = false;
            return false;
        }
        
        if (this.isVideoEnabled() && videoRecorder != null && !videoRecorder.startRecording())
        {
            Log.e(TAG, "videoRecorder.startRecording failed!");
            stopPreview();
            engineRunning = false;
            return false;
        }
        
        // audioRecorder must be set. Unlike videoRecorder, it is not checked for null.
        if (!audioRecorder.startRecording())
        {
            Log.e(TAG, "audioRecorder.startRecording failed!");
            // stopEngine is used rather than stopPreview because video recording has already
            // started and the audio codec is initialized. stopEngine only acts while engineRunning
            // is still true, which is why the flag is lowered after the call.
            stopEngine();
            engineRunning = false;
            return false;
        }
        
        // Without hardware video encoding, report the encoder ready right away.
        if (!this.isVideoEnabled() || videoRecorder == null || !this.useHardwareEncodeOnVideo)
            notifySoftwareEncoderReady();
        return true;
    }

    /**
     * Stop the underlying engine. It can be restarted by calling startEngine.
     */
    public void stopEngine()
    {
    	Log.i(TAG, "Call stopEngine.");
    	
        if (!engineRunning)
        {
            return;
        }
        // The flag is lowered first so that later codec-ready messages are ignored and
        // doReconnectIfNeed() schedules nothing. Publishing and file saving stop before capture
        // stops and the codecs are uninitialized.
        engineRunning = false;
        this.stopPublish();
        this.stopSaveToFile();

        if (isVideoEnabled() && videoRecorder != null)
        {
            videoRecorder.stopPreview();
            videoRecorder.stopRecording();
        }
        // audioRecorder and rtmpPublisher must be non-null here. Only the video recorder is
        // optional.
        audioRecorder.stopRecording();
        rtmpPublisher.uninitCodecs();
    }
    
    /**
     * Get camera ID.
     * @return The current camera ID, or -1 without a video recorder.
     */
    public int getCameraId()
    {
        // This reports the recorder's own camera id, not currentCameraId.
        return videoRecorder != null ? videoRecorder.getCameraId() : -1;
    }
    
    /**
     * Start camera preview.
     * @param cameraId The camera id to use.
     * @return true for preview started ok, or false on error.
     */
    public boolean startPreview(int cameraId)
    {
        if (!isVideoEnabled() || videoRecorder == null)
            return false;
        
        // The wanted resolution is applied only when the camera id differs from the current one,
        // starting from -1. After a fallback, the 640x480 setting stays in effect for later starts
        // on the same camera.
        if (currentCameraId != cameraId)
            videoRecorder.setCameraResolution(wantedCameraPreviewWidth, wantedCameraPreviewHeight, 
                    cropOutputImage, wildScreenModePortrait);
        currentCameraId = cameraId;
        
        if (!videoRecorder.startPreview(cameraId))
        {
            Log.w(TAG, "startPreview failed: " + cameraId);
            // try optional resolution
            videoRecorder.setCameraResolution(OPTIONAL_CAMERA_WIDTH, OPTIONAL_CAMERA_HEIGHT, 
                    cropOutputImage, wildScreenModePortrait);
            // The second attempt uses the fixed 640x480 fallback with the same crop and portrait
            // settings.
            if (!videoRecorder.startPreview(cameraId))
            {
                Log.w(TAG, "startPreview failed again: " + cameraId);
                return false;
            }
            else
                Log.w(TAG, "startPreview optional: " + cameraId);
        }
        else
            Log.i(TAG, "startPreview: " + cameraId);
        return true;
    }
    
    /**
     * Stop camera preview.
     */
    public void stopPreview()
    {
        if (isVideoEnabled() && videoRecorder != null)
            videoRecorder.stopPreview();
    }
    
    /**
     * Start publishing to the specified rtmp server.
     * @param rtmpUrl url of the rtmp server.
     * @return true on success.
     */
    public boolean startPublish(String rtmpUrl)
    {
        if (rtmpUrl == null)
        {
            Log.e(TAG, "start failed: null rtmp url!");
            return false;
        }
        
        // A non-null rtmpUrl marks a publish as active, so only one publish can run at a time.
        // Call stopPublish() before switching to another url.
        if (this.rtmpUrl != null)
        {
            Log.e(TAG, "publish running: " + this.rtmpUrl);
            return false;
        }
        
        // This is cleared before connecting so that an error reported before the publisher-started
        // message counts as a connect failure and schedules a reconnect.
        this.isPublisherStarted = false;
        
        this.rtmpUrl = rtmpUrl;
        // The url is stored before connecting. On failure, stopPublish() clears it again so a
        // later retry is not rejected.
        if (!rtmpPublisher.startPublish(rtmpUrl))
        {
            stopPublish();
            return false;
        }
        return true;
    }
    
    /**
     * Stop publishing.
     * @return true on success.
     */
    public boolean stopPublish()
    {
        // Clearing the url also cancels the effect of any reconnect message still queued.
        rtmpUrl = null;
        rtmpPublisher.stopPublish();
        return true;
    }
    
    /**
     * Check whether publish is running or not.
     * @return true for publishing has started.
     */
    public boolean isPublishRunning()
    {
        // rtmpUrl stays set while a reconnect is pending, so this reports true during reconnection
        // too.
        return rtmpUrl != null;
    }
    
    /**
     * Start saving to file.
     * @param filePath Path of the file to save to.
     * @return true on success.
     */
    public boolean startSaveToFile(String filePath)
    {
        // A new file always starts unpaused.
        this.savingFilePaused = false;
        return rtmpPublisher.startSaveToFile(filePath);
    }
    
    /**
     * Stop saving to file.
     */
    public void stopSaveToFile()
    {
        rtmpPublisher.stopSaveToFile();
    }
    
    /**
     * Check saving to file running or not.
     * @return true for saving running.
     */
    public boolean isSavingToFile()
    {
        return rtmpPublisher.isSavingToFile();
    }
    
    /**
     * Pause file writing. You can resume saving later.
     * @return true for pause OK.
     */
    public boolean pauseSaveToFile()
    {
        this.savingFilePaused = true;
        // videoRecorder must be non-null. In audio-only mode without a video recorder this throws.
        videoRecorder.pause();
        return rtmpPublisher.pause();
    }
    
    /**
     * Resume file writing.
     * @return true for resume OK.
     */
    public boolean resumeSaveToFile()
    {
        this.savingFilePaused = false;
        // The recorder receives the resume time in wall-clock milliseconds.
        videoRecorder.resume(System.currentTimeMillis());
        return rtmpPublisher.resume();
    }
    
    /**
     * Is saving to file paused or not.
     * @return TRUE for paused.
     */
    public boolean isSaveToFilePaused()
    {
        return this.savingFilePaused;
    }
    
    /**
     * Take snapshot from recording video.
     */
    public void takeSnapshot()
    {
        if (isVideoEnabled() && videoRecorder != null)
            videoRecorder.takeSnapshot();
    }
    
    /** Get the real time video sent FPS. */
    public int getVideoFps()
    {
        return rtmpPublisher.getVideoFps();
    }

    /** Get the real time measured bandwidth. */
    public double getBW()
    {
        return rtmpPublisher.getBW();
    }
    
    /** Get supported color effect list. */
    public List<String> getSupportedColorEffects()
    {
    	// Returns null in audio-only mode or without a video recorder.
    	return isVideoEnabled() && videoRecorder != null ? 
    	        videoRecorder.getSupportedColorEffects() : null;
    }
    
    /**
     * Set color effect.
     * @param effectName Usually from the call getSupportedColorEffects().
     */
    public void setColorEffect(String effectName)
    {
        if (isVideoEnabled() && videoRecorder != null)
            videoRecorder.setColorEffect(effectName);
    }
    
    /**
     * Do reconnect if needed and possible.
     * @return true if reconnect is really needed and started.
     */
    private boolean doReconnectIfNeed()
    {
        // A reconnect needs the auto-reconnect flag, a running engine, a url still set and a
        // handler. It is retried 3000 ms later by handleMessage.
        if (isReconnectNeed && engineRunning 
                && rtmpUrl != null && messageHandler != null)
        {
            messageHandler.sendEmptyMessageDelayed(MESSAGE_RECONNECT_PUBLISHER,
                    3000);
            return true;
        }
        return false;
    }
    
    /**
     * Post an "encoder ready" status message from the publisher to the
     * message handler.
     */
    private void notifySoftwareEncoderReady()
    {
        // Without a handler nothing is posted, and engineReady is never reported on the software
        // path.
        if (messageHandler != null)
        {
            // sender 3: publisher, message type 7: codec ready
            FlyMediaStatusMessage stMessage = new FlyMediaStatusMessage(FlyMediaStatusMessage.ID_PUBLISHER);
            stMessage.setMessageType(7);
            stMessage.setIntValue(0);
            Message msg = messageHandler.obtainMessage();
            msg.obj = stMessage;
            messageHandler.sendMessage(msg);
        }
    }
    
    /**
     * Handle a message posted to the message handler. Can be called from an
     * activity's or thread's handleMessage():
     * 
     * @code
     *  public boolean handleMessage(Message msg)
     *  {
     *      return recorder.handleMessage(msg);
     *  }
     * 
     * @return true if a status message was received, false otherwise.
     */
    public boolean handleMessage(Message msg)
    {
        // Messages that are not status messages return false even when they are handled. Status
        // messages return true even from an unknown sender.
        if (!(msg.obj instanceof FlyMediaStatusMessage))
        {
            // The reconnect calls rtmpPublisher.startPublish directly because startPublish() would
            // reject the still-set rtmpUrl as a publish already running.
            if (MESSAGE_RECONNECT_PUBLISHER == msg.what)
            {
                // A stopPublish() during the 3000 ms delay clears rtmpUrl, so a pending reconnect
                // does nothing in that case.
                if (isReconnectNeed && rtmpUrl != null)
                {
                    Log.w(TAG, "publisher reconnect to " + rtmpUrl);
                    rtmpPublisher.startPublish(rtmpUrl);
                }
            }
            else if (MESSAGE_SNAPSHOT_ARRIVED == msg.what)
            {
                if (snapshotListener != null)
                {
                    if (snapshotImage != null)
                        snapshotListener.onImageArrived(snapshotImage, snapshotImageWidth,
                        		snapshotImageHeight);
                    else if (snapshotYuvImage != null)
                        snapshotListener.onImageArrived(snapshotYuvImage, snapshotCameraRotation,
                                snapshotImageCropRight, snapshotImageCropBottom);
                }
            }
            else
                Log.e(TAG, "Unknown message received!");
            return false;
        }
        
        Log.i(TAG, msg.obj.toString());
        
        FlyMediaStatusMessage fmsMessage = (FlyMediaStatusMessage)msg.obj;
        
        // Message from publisher
        if (fmsMessage.getSenderId() == FlyMediaStatusMessage.ID_PUBLISHER)
        {
            switch (fmsMessage.getMessageType())
            {
            case FlyMediaStatusMessage.MSG_START: // publisher started
                this.isPublisherStarted = true;
                if (statusCallback != null)
                    statusCallback.publishStart();
                break;
                
            case FlyMediaStatusMessage.MSG_STOP: // publisher stopped
                this.isPublisherStarted = false;
                // When a reconnect is scheduled, rtmpUrl stays set, isPublishRunning() keeps
                // returning true, and publishStop is not reported. Otherwise stopPublish clears
                // rtmpUrl so that startPublish() can be called again.
                if (!doReconnectIfNeed())
                {
                    // stop publisher if no need or no chance for reconnection
                    Log.i(TAG, "publisher stopped!");
                    this.stopPublish();

                    if (statusCallback != null)
                        statusCallback.publishStop();
                }
                break;
                
            case FlyMediaStatusMessage.MSG_ERROR: // publisher error
                // An error before the publisher reports started, such as a failed connect, is the
                // only error that schedules a reconnect here. Errors after the start leave the
                // reconnect to the stopped message, and they never clear rtmpUrl.
                if (!this.isPublisherStarted)
                    doReconnectIfNeed();
                if (statusCallback != null)
                    statusCallback.publishError(fmsMessage.getIntValue(), fmsMessage.getStrValue());
                break;
                
            case 7: // codec ready
                // Codec-ready can arrive after stopEngine() because it is delivered through the
                // handler queue. It is dropped then, so the video codec is not initialized for a
                // stopped engine.
                if (!engineRunning) break;
                
                Log.i(TAG, "encoder ready!");

                // The video codec is initialized only after the encoder reports ready. On failure
                // the publish is stopped and engineReady is never reported.
                if (isVideoEnabled() && 0 != rtmpPublisher.initVideoCodec()) 
                {
                    Log.e(TAG, "initVideoCodec failed!");
                    this.stopPublish();
                    break;
                }
                
                if (this.statusCallback != null)
                {
                    this.statusCallback.engineReady();
                }
                break;
                
            default:
                Log.e(TAG, "Message not implemented: " + fmsMessage.getMessageType());
                break;
            }
            return true;
        }
        
        // Message from audio recorder
        if (fmsMessage.getSenderId() == FlyMediaStatusMessage.ID_AUDIO_RECORDER)
        {
            switch (fmsMessage.getMessageType())
            {
            case FlyMediaStatusMessage.MSG_ERROR: // recorder error
                if (statusCallback != null)
                    statusCallback.publishError(fmsMessage.getIntValue(), fmsMessage.getStrValue());
                break;

            default:
                Log.i(TAG, "Audio recorder message not handled: " + fmsMessage.getMessageType());
                break;
            }
            return true;
        }
        
        // Message from video recorder
        if (fmsMessage.getSenderId() == FlyMediaStatusMessage.ID_VIDEO_RECORDER)
        {
            switch (fmsMessage.getMessageType())
            {
            case FlyMediaStatusMessage.MSG_ERROR: // recorder error
                if (statusCallback != null)
                    statusCallback.publishError(fmsMessage.getIntValue(), fmsMessage.getStrValue());
                break;
                
            default:
                Log.i(TAG, "Video recorder message not handled: " + fmsMessage.getMessageType());
                break;
            }
            return true;
        }
        
        return true;
    }
    
    /**
     * Notify message handler that the snapshot of YUV420 format is ready.
     * @param yuv YUV image data.
     * @param cameraRotation Camera rotation to rotate (clockwise).
     * @param right The valid right edge of the image.
     * @param bottom The valid bottom edge of the image.
     */
    public void onImageArrived(YuvImage yuv, int cameraRotation, int right, int bottom)
    {
        if (yuv == null || messageHandler == null)
            return;
        // The other snapshot format is cleared because handleMessage prefers the RGBA buffer
        // whenever both are set. Only the latest snapshot is kept, so two arrivals before handling
        // both deliver the later image. Without a handler the snapshot is dropped.
        snapshotImage  = null;
        snapshotYuvImage        = yuv;
        snapshotCameraRotation  = cameraRotation;
        snapshotImageCropRight  = right;
        snapshotImageCropBottom = bottom;
        messageHandler.sendEmptyMessage(MESSAGE_SNAPSHOT_ARRIVED);
    }
    
    /**
     * Notify message handler that the snapshot of RGBA format is ready.
     * @param rgbaData RGBA image buffer.
     * @param w The image width.
     * @param h The image height.
     */
    public void onImageArrived(ByteBuffer rgbaData, int w, int h)
    {
        if (rgbaData == null || messageHandler == null)
            return;
        // The YUV snapshot is cleared so the listener is not handed a stale image of the other
        // format.
        snapshotYuvImage    = null;
        snapshotImage       = rgbaData;
        snapshotImageWidth  = w;
        snapshotImageHeight = h;
        messageHandler.sendEmptyMessage(MESSAGE_SNAPSHOT_ARRIVED);
    }
    
    /**
     * Enable software image filter.
     * @param enable To enable software image filter or not.
     */
    public void enableSoftwareFilter(boolean enable)
    {
        enableGPUFilter = enable;
    }

    /**
     * Set the mask bitmap for special filter.
     * @param maskBitmap mask Bitmap.
     */
    public void setMaskBitmap(Bitmap maskBitmap) {
        // Only a GLSurfaceVideoRecorder receives the mask. The bitmap is stored in any case.
        if ((videoRecorder != null) && (videoRecorder instanceof GLSurfaceVideoRecorder))
            ((GLSurfaceVideoRecorder)videoRecorder).setMaskBitmap(maskBitmap);
    	this.maskBitmap = maskBitmap;
    }
}
