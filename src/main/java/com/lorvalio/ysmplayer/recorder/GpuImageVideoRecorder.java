/*
 * Drives a camera preview through a GPU filter chain and hands the filtered RGBA frames to an
 * IFlyMediaDataReceiver for recording. CameraLoader opens the camera, picks its preview size and
 * fps range, and attaches it to mGPUImage. Filtered frames come back through onReadPixelData,
 * which throttles them by timebase and queues them in mByteBufferPool. A worker thread started by
 * startPreview takes them from there, passes them to the receiver, and returns each buffer to the
 * current filter. initVideoRecorder must run before any call that reaches updateTargetVideoSize or
 * startPreview, because both use mGPUImage, mCamera and mCameraHelper, which it creates.
 */
package com.lorvalio.ysmplayer.recorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;

import com.lorvalio.ysmplayer.FlyMediaStatusMessage;
import com.lorvalio.ysmplayer.IFlySnapshotListener;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.a.a.a_2;

/**
 * 基于GPUImage实现的视频录制类
 */
public class GpuImageVideoRecorder implements IFlyVideoRecorderController, jp.co.cyberagent.android.gpuimage.l {
	
    static String TAG = GpuImageVideoRecorder.class.getName();

    public static final int CAMERA_BACK = 0;
    public static final int CAMERA_FRONT = CAMERA_BACK + 1;

    /**
     * Volatile because the processing thread polls it as its loop condition, so stopPreview on
     * another thread ends that loop.
     */
    protected volatile boolean previewRunning = false;
    protected boolean recorderPaused = false;
    protected long pauseStartTime = 0;
    protected boolean recorderRunning = false;
    /**
     * Fixed number of RGBA buffers shared between the filter and the processing thread; it is also
     * the capacity of mByteBufferPool, so put blocks once all of them are queued.
     */
    protected final int BYTE_BUFFER_SIZE = 3;
    protected jp.co.cyberagent.android.gpuimage.a_2 mGPUImage;
    protected Map<String, jp.co.cyberagent.android.gpuimage.c> mSupportedFilters = new HashMap<String, jp.co.cyberagent.android.gpuimage.c>();
    protected jp.co.cyberagent.android.gpuimage.c mDefaultFilter, mFilter, mFilterToSwitch;
    // 同步阻塞队列
    protected LinkedBlockingQueue<ByteBuffer> mByteBufferPool = new LinkedBlockingQueue<ByteBuffer>(BYTE_BUFFER_SIZE);
    /**
     * Decides what the shared pool holds. While true, the filter owns the idle buffers and the
     * pool holds filled frames waiting for the processing thread; while false, the pool holds idle
     * buffers and returned buffers go back into it.
     */
    protected boolean canOfferBufferToFilter = false;
    protected int wantedVideoWidth = 480;
    protected int wantedVideoHeight = 480;
    protected int cameraVideoWidth = 0;
    protected int cameraVideoHeight = 0;
    /**
     * Source size is what the buffers and mGPUImage are sized for, while target size is what
     * getOutputFrameWidth/Height report; both are recomputed by updateTargetVideoSize.
     */
    protected int mSourceWidth = wantedVideoWidth;
    protected int mSourceHeight = wantedVideoHeight;
    protected int mTargetWidth = wantedVideoWidth;
    protected int mTargetHeight = wantedVideoHeight;
    protected boolean wildScreenMode = false;
    protected int cameraId = -1;
    /**
     * Scaled by 1000 to match the units of Camera.Parameters fps ranges, so 15 fps is stored as
     * 15000.
     */
    protected int cameraMaxFps = 15000;
    protected int cameraZoomMax = 0;
    protected int cameraCurrentZoom = 0;

    /**
     * Frame-timing state for throttling in onReadPixelData; -1 means no frame has been accepted
     * yet since the last stop.
     */
    protected long firstFrameTime = -1;
    protected int lastFrameInTU = -1;
    /**
     * Integer division runs before the float conversion: 1000000 / 16000 yields 62 at the default
     * cameraMaxFps.
     */
    protected float timebase = 1000000 / (cameraMaxFps + 1000);

    protected IFlyMediaDataReceiver dataReceiver = null;
    protected Handler messageHandler = null;
    protected IFlySnapshotListener snapshotListener = null;
    /**
     * Volatile so that a request set from another thread is seen by the frame callback, which
     * clears it after one delivery.
     */
    protected volatile boolean requestSnapshot = false;

    private SurfaceView mSurfaceview = null;

    protected a_2 mCameraHelper;
    protected CameraLoader mCamera;
    Activity mActivity = null;

    /**
     * updateTargetVideoSize compares this against 0 and 2 to choose the width/height order.
     */
    protected int screenRotation = 1;
    protected int simulatedCameraRotation = 0;
    protected int simulatedScreenRotation = 0;
    protected boolean useSimulatedScreenRotation = false;

    protected boolean cropVideo = false;

    protected long totalFrameCount = 0;

    protected boolean mirrorImage = false;

    /**
     * 分配可用的ByteBuffer内存数组
     */
    private void allocByteBufferPool() {
        // Preview is running, so the filter and the worker thread may still hold the old buffers;
        // replacing them now would leave the pool out of step.
        if (previewRunning) {
            // Buffers are in use while previewing, keep the current pool
            return;
        }

        mByteBufferPool.clear();
        Log.w(TAG, "allocByteBufferPool size=" + mSourceWidth + "x" + mSourceHeight);
        for (int i = 0; i < BYTE_BUFFER_SIZE; i++) {
            // Four bytes per pixel for RGBA; at the default 480x480 each buffer is 921600 bytes,
            // three of them in all.
            ByteBuffer buf = ByteBuffer.allocateDirect(mSourceWidth * mSourceHeight * 4);
            buf.order(ByteOrder.nativeOrder());
            try {
                mByteBufferPool.put(buf);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Filters are built here, but mGPUImage and the camera objects only exist after
     * initVideoRecorder.
     */
    public GpuImageVideoRecorder(Handler handler, Activity activity, IFlyMediaDataReceiver receiver, SurfaceView holder) {
        messageHandler = handler;
        dataReceiver = receiver;
        mSurfaceview = holder;
        this.mActivity = activity;
        setupFilters();
    }

    /**
     * Class handle the camera actions with its preview 负责预览相机及持有相机句柄的类
     */
    class CameraLoader {
        /**
         * Holds the open camera and its id; it reads and updates the owning recorder's size, fps
         * and rotation fields while setting up.
         */
        private int mCurrentCameraId = CAMERA_BACK;
        private Camera mCameraInstance;
        final GpuImageVideoRecorder recorder;

        CameraLoader(GpuImageVideoRecorder rec) {
            recorder = rec;
        }

        public void onResume(int newCameraId) {
            if (newCameraId >= 0) {
                mCurrentCameraId = newCameraId;
            }
            setUpCamera(mCurrentCameraId);
        }

        public void onPause() {
            releaseCamera();
        }

        public int switchCamera() {
            int previousId = mCurrentCameraId;
            releaseCamera();
            // Cycles through the ids mCameraHelper.a() counts; with two cameras, id 1 wraps to 0.
            mCurrentCameraId = (mCurrentCameraId + 1) % (recorder.mCameraHelper.a());
            try {
                setUpCamera(mCurrentCameraId);
            } catch (RuntimeException e) {
                e.printStackTrace();
                if (mCameraInstance != null) {
                    mCameraInstance.release();
                    mCameraInstance = null;
                }
                // Opening the next camera failed, so the previous camera is reopened and its id is
                // returned unchanged.
                mCurrentCameraId = previousId;
                setUpCamera(mCurrentCameraId);
            }
            return mCurrentCameraId;
        }

        private Camera getCameraInstance(final int id) {
            Camera c = null;
            try {
                c = recorder.mCameraHelper.a(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return c;
        }

        @SuppressLint("InlinedApi")
        private void setUpCamera(final int id) {
            mCameraInstance = getCameraInstance(id);
            Camera.Parameters parameters = mCameraInstance.getParameters();

            // Only computes a best-fit size when no camera size is set yet; startPreview and
            // setCameraResolution normally fill these fields first.
            if (recorder.cameraVideoWidth == 0 || recorder.cameraVideoHeight == 0) {
                Point dim = FlyCameraUtil.getBestFitResolution(parameters, recorder.wantedVideoWidth, recorder.wantedVideoHeight);
                if (dim != null && dim.x !=0 && dim.y != 0) {
                    recorder.cameraVideoWidth = dim.x;
                    recorder.cameraVideoHeight = dim.y;
                    recorder.updateTargetVideoSize();
                } else {
                    Log.e(TAG, "setUpCamera failed when get best fit resolution!");
                    return;
                }
            }

            parameters.setPreviewSize(recorder.cameraVideoWidth, recorder.cameraVideoHeight);
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }

            // minFps collects the narrowest range that encloses cameraMaxFps, and maxFps the range
            // with the highest upper bound. For example, with [15000,15000], [7000,30000] and
            // [30000,30000] and a limit of 15000, minFps becomes [15000,15000] and maxFps becomes
            // [7000,30000], so the chosen range is 15000-15000.
            int[] maxFps = new int[] { 0, 0 };
            int[] minFps = new int[] { 0, Integer.MAX_VALUE };
            List<int[]> l = parameters.getSupportedPreviewFpsRange();
            for (int[] is : l) {
                if (is.length > 1) {
                    // A range qualifies only if its upper bound is at least the limit and no
                    // larger than the best upper bound found so far.
                    if (is[1] <= minFps[1] && is[1] >= recorder.cameraMaxFps) {
                        // choose the smallest fps range whose bounds enclose recorder.cameraMaxFps
                        if (is[0] >= minFps[0] && is[0] <= recorder.cameraMaxFps) {
                            minFps = is;
                        }
                    }
                    if (is[1] > maxFps[1]) {
                        maxFps = is;
                    }
                }
                Log.i("Supported FPS range: ", Arrays.toString(is));
            }
            // prefer the bounds of the range enclosing the limit,
            // otherwise fall back to the range with the highest upper bound
            int upperFps = maxFps[1];
            // Each bound is replaced separately, so a qualifying range whose lower bound is 0
            // still takes its lower bound from maxFps.
            int lowerFps = maxFps[0];
            if (minFps[1] != Integer.MAX_VALUE) {
                upperFps = minFps[1];
            }
            if (minFps[0] != 0) {
                lowerFps = minFps[0];
            }
            parameters.setPreviewFpsRange(lowerFps, upperFps);
            mCameraInstance.setParameters(parameters);
            Log.i(TAG, "Selected FPS range: " + lowerFps + "-" + upperFps);

            // Rotation comes from screenRotation, not from the simulated value; the simulated
            // camera rotation is computed separately below and only used on frames passed to the
            // receiver.
            int cameraRotation = recorder.mCameraHelper.a(recorder.mActivity, mCurrentCameraId, recorder.screenRotation);

            Log.i(TAG, "CameraRotation: " + cameraRotation + " ScreenRotation:" + recorder.screenRotation);

            jp.co.cyberagent.android.gpuimage.a.a.c info = new jp.co.cyberagent.android.gpuimage.a.a.c();
            recorder.mCameraHelper.a(mCurrentCameraId, info);
            boolean flipHorizontal = (info.a == Camera.CameraInfo.CAMERA_FACING_FRONT);

            // Attaches the opened camera to mGPUImage with the computed rotation, mirroring
            // front-facing cameras horizontally.
            recorder.mGPUImage.a(mCameraInstance, cameraRotation, flipHorizontal, false);
            if(recorder.useSimulatedScreenRotation) {
                recorder.simulatedCameraRotation = recorder.mCameraHelper.b(recorder.simulatedScreenRotation);
                Log.i(TAG, "Simulated CameraRotation: " + recorder.simulatedCameraRotation + " ScreenRotation:" + recorder.simulatedScreenRotation);
            }
        }

        private void releaseCamera() {
            // The preview callback is cleared before release so that no frame arrives for a
            // released camera.
            mCameraInstance.setPreviewCallback(null);
            mCameraInstance.release();
            mCameraInstance = null;
        }
    }

    /**
     * Runs on the processing thread. Buffers are reclaimed here first, which sets
     * canOfferBufferToFilter to false, so the worker loop receives null until the UI thread
     * installs the new filter and offers the buffers to it again.
     */
    final void doSwitchFilter() {
        if (mFilterToSwitch != null) {
            if (mFilter != mFilterToSwitch) {
                // Take back all source buffers from the current filter
                takebackAllImageByteBuffersFromCurrentFilter();
                mFilter = mFilterToSwitch;
                // The filter change on mGPUImage is posted to the UI thread, so mFilter already
                // points at the new filter before mGPUImage uses it.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mGPUImage.a(mFilter);
                        // Offer all buffers to the new filter
                        offerImageBuffersToCurrentFilter();
                    }
                });
            }
            // Cleared even when the requested filter is already current, so the request is not
            // repeated.
            mFilterToSwitch = null;
        }
    }

    /**
     * Each entry maps a color-effect name, as returned by getSupportedColorEffects, to a filter
     * built from the lookup drawable of the same name.
     */
    private void setupFilters() {
        mSupportedFilters.put("lookup_amatorka", jp.co.cyberagent.android.gpuimage.a.a_2.a(mActivity, com.lorvalio.ysmplayer.R.drawable.lookup_amatorka));
        mSupportedFilters.put("lookup_2475", jp.co.cyberagent.android.gpuimage.a.a_2.a(mActivity, com.lorvalio.ysmplayer.R.drawable.lookup_2475));
        mSupportedFilters.put("lookup_2476", jp.co.cyberagent.android.gpuimage.a.a_2.a(mActivity, com.lorvalio.ysmplayer.R.drawable.lookup_2476));
        mSupportedFilters.put("lookup_2478", jp.co.cyberagent.android.gpuimage.a.a_2.a(mActivity, com.lorvalio.ysmplayer.R.drawable.lookup_2478));
        mSupportedFilters.put("lookup_2479", jp.co.cyberagent.android.gpuimage.a.a_2.a(mActivity, com.lorvalio.ysmplayer.R.drawable.lookup_2479));
        mSupportedFilters.put("lookup_2480", jp.co.cyberagent.android.gpuimage.a.a_2.a(mActivity, com.lorvalio.ysmplayer.R.drawable.lookup_2480));
        mSupportedFilters.put("lookup_2481", jp.co.cyberagent.android.gpuimage.a.a_2.a(mActivity, com.lorvalio.ysmplayer.R.drawable.lookup_2481));
        mSupportedFilters.put("lookup_2482", jp.co.cyberagent.android.gpuimage.a.a_2.a(mActivity, com.lorvalio.ysmplayer.R.drawable.lookup_2482));
    }

    /**
     * Buffers are handed to the filter before the thread starts, so canOfferBufferToFilter is
     * already true when the loop first polls.
     */
    private void startProcessingThread() {
        offerImageBuffersToCurrentFilter();

        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("TAG", "Processing thread started!");
                // Each pass either applies a pending filter switch or waits up to 20 ms for a
                // filled frame; after stopPreview clears previewRunning, the thread reclaims every
                // buffer from the filter back into the pool.
                while (previewRunning) {
                    if (mFilterToSwitch != null) {
                        doSwitchFilter();
                    }

                    ByteBuffer buf = getImageBufferFromPool();
                    processByteBuffer(buf);
                }
                // Clean up
                takebackAllImageByteBuffersFromCurrentFilter();
                Log.i("TAG", "Processing thread stopped!");

            }
        }).start();
    }

    @Override
    public boolean canReceiveData() {
        // Returns false when no receiver is attached.
        return (dataReceiver != null) ? dataReceiver.canReceiveData() : false;
    }

    @Override
    public void destroyVideoRecorder() {

    }

    @Override
    public int getCameraId() {
        return cameraId;
    }

    @Override
    public int getCameraMaxZoom() {
        return cameraZoomMax;
    }

    /**
     * Returns null without waiting while buffers are not offered to a filter, because the pool
     * then holds idle buffers rather than frames.
     */
    protected ByteBuffer getImageBufferFromPool() {
        ByteBuffer buf = null;
        try {
            if (canOfferBufferToFilter) {
                buf = mByteBufferPool.poll(20, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return buf;
    }

    @Override
    public int getOutputFrameHeight() {
        return mTargetHeight;
    }

    @Override
    public int getOutputFrameWidth() {
        return mTargetWidth;
    }

    @Override
    public List<String> getSupportedColorEffects() {
        // Returns a fresh list, so callers can change it without affecting the filter map; the
        // order follows the HashMap.
        return new ArrayList<String>(mSupportedFilters.keySet());
    }

    /**
     * The initial filter reported by mGPUImage.b() becomes the default, which setColorEffect(null)
     * switches back to.
     */
    @Override
    public boolean initVideoRecorder(int rotation) {
        setScreenRotation(rotation);

        mGPUImage = new jp.co.cyberagent.android.gpuimage.a_2(mActivity);
        mGPUImage.a((GLSurfaceView)mSurfaceview);

        mGPUImage.a(this);
        mFilter = mDefaultFilter = mGPUImage.b();
        mFilterToSwitch = null;
        mCameraHelper = new a_2(mActivity);
        mCamera = new CameraLoader(this);

        return true;
    }

    public boolean isRunning() {
        return previewRunning;
    }

    protected void notifyStatusChange(final int mediaStatusType, final int value) {
        if (messageHandler != null) {
            FlyMediaStatusMessage mediaStatus = new FlyMediaStatusMessage(FlyMediaStatusMessage.ID_VIDEO_RECORDER);
            mediaStatus.setMessageType(mediaStatusType);
            mediaStatus.setIntValue(value);

            Message msg = messageHandler.obtainMessage();
            msg.obj = mediaStatus;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Moves every buffer in the pool to the current filter; fewer than BYTE_BUFFER_SIZE here means
     * some buffers are still held elsewhere, which is logged.
     */
    protected void offerImageBuffersToCurrentFilter() {
        if (mFilter != null) {
            if (mByteBufferPool.size() < BYTE_BUFFER_SIZE) {
                Log.w(TAG, "Buffer pool corrupted: size=" + mByteBufferPool.size());
            }
            ByteBuffer buf = mByteBufferPool.poll();
            while (buf != null) {
                mFilter.a(buf);
                buf = mByteBufferPool.poll();
            }
            // From here on, frames put into the pool are filled frames for the processing thread.
            canOfferBufferToFilter = true;
        }
    }

    @Override
    public void setSnapshotListener(IFlySnapshotListener listener) {
        snapshotListener = listener;
    }

    @Override
    public void takeSnapshot() {
        requestSnapshot = true;
    }

    /**
     * Hands a copy of the next filtered RGBA frame to the snapshot listener once one is requested.
     */
    protected void deliverSnapshot(ByteBuffer pixelBuffer, int width, int height) {
        // Runs before the pause and receiver checks, so a snapshot is still delivered while
        // recording is paused or not yet started.
        if (!requestSnapshot)
            return;
        requestSnapshot = false;
        if (snapshotListener != null) {
            // The copy reads from a duplicate, so pixelBuffer keeps its position and can still be
            // recycled or queued; the listener owns the copy.
            ByteBuffer copy = ByteBuffer.allocateDirect(pixelBuffer.remaining());
            copy.put(pixelBuffer.duplicate()).flip();
            snapshotListener.onImageArrived(copy, width, height);
        }
    }

    /**
     * Every incoming buffer ends in exactly one place: queued for the processing thread, or
     * returned to the filter or pool through returnImageBuffer.
     */
    @Override
    public void onReadPixelData(ByteBuffer pixelBuffer, int width, int height, long timestamp) {
        deliverSnapshot(pixelBuffer, width, height);
        if (recorderPaused) {
            returnImageBuffer(pixelBuffer);
        } else if ((dataReceiver != null) && dataReceiver.canReceiveData()) {
            // A negative timestamp means none was supplied, so wall-clock milliseconds are used
            // instead.
            if (timestamp < 0) {
                timestamp = System.currentTimeMillis();
            }

            // The first frame is only accepted once the receiver reports a positive video start
            // time; earlier frames are recycled, and timing starts from that frame.
            if (firstFrameTime < 0) {
                if (dataReceiver.getVideoStartTime() > 0) {
                    firstFrameTime = timestamp;
                    lastFrameInTU = 0;
                } else {
                    // Recording has not started yet
                    returnImageBuffer(pixelBuffer);
                    return;
                }
            } else {
                // update timestamp for non-first frame
                int fr_in_tu = (int)((timestamp - firstFrameTime) / timebase);
                // Drops frames that fall in the same time unit as the last accepted one. With
                // timebase 62, frames 130 and 150 after the first both give unit 2, so the second
                // is dropped. Negative units from a clock going backwards are also dropped.
                if ((fr_in_tu != lastFrameInTU) && (fr_in_tu >= 0)) {
                    // Set current frame timestamp
                    lastFrameInTU = fr_in_tu;
                } else {
                    // drop frame
                    returnImageBuffer(pixelBuffer);
                    return;
                }
            }

            // Puts the filled frame in the shared pool, where getImageBufferFromPool picks it up
            // on the processing thread.
            try {
                // Queue for the processing thread
                mByteBufferPool.put(pixelBuffer);
            } catch (InterruptedException e) {
                returnImageBuffer(pixelBuffer);
                e.printStackTrace();
            }
        }  else {
            // Host cannot receive data, recycle the buffer
            returnImageBuffer(pixelBuffer);
        }
    }

    public void onReadYuvData(byte[] yuvBytes, int width, int height) {
        Log.e(TAG, "onReadYuvData not implemented!");
    }

    @Override
    public void pause() {
        if (!recorderPaused) {
            recorderPaused = true;
            pauseStartTime = System.currentTimeMillis();
        }
    }

    /**
     * A null buffer means the poll timed out or buffers were being reclaimed, so nothing is sent.
     */
    protected void processByteBuffer(ByteBuffer buf) {
        if (buf != null) {
            // Pass buf to host
            int rotationDegree = (useSimulatedScreenRotation ? simulatedCameraRotation : 0);
            // The rotation applies only with simulated screen rotation; otherwise the receiver
            // gets 0, and mirrorImage comes from updateTargetVideoSize.
            dataReceiver.onRecvVideoDataRGBA(buf.array(), mSourceWidth, mSourceHeight, mirrorImage, rotationDegree);
            // Send back for recycling
            returnImageBuffer(buf);
        }
    }

    @Override
    public void resume(long offset) {
        if (recorderPaused) {
            recorderPaused = false;
        }
    }

    /**
     * Does nothing when there is no filter, so a buffer returned then leaves circulation.
     */
    protected void returnImageBuffer(ByteBuffer buf) {
        if (mFilter != null) {
            // Buffers go straight back to the filter while it owns idle buffers; during a filter
            // switch or shutdown they are parked in the pool instead.
            if (canOfferBufferToFilter) {
                mFilter.a(buf);
            } else {
                try {
                    mByteBufferPool.put(buf);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void setBandwidth(int bandwidth) {
    }

    /**
     * Values of 15 or below all map to 15000. For example, 30 gives cameraMaxFps 30000 and
     * timebase 1000000 / 31000 = 32.
     */
    @Override
    public void setCameraFps(int fps) {
        if (fps <= 15) {
            cameraMaxFps = 15000;
        } else {
            cameraMaxFps = (fps * 1000);
        }
        timebase = 1000000 / (cameraMaxFps + 1000);
    }

    /**
     * The camera size is set to the wanted size so that target and source sizes, and the buffer
     * pool, can be sized before preview; startPreview later replaces them with the best-fit camera
     * size.
     */
    @Override
    public void setCameraResolution(int width, int height, boolean crop,
                                    boolean wide) {
        cropVideo = crop;
        wildScreenMode = wide;

        wantedVideoWidth = width;
        wantedVideoHeight = height;
        // in case previewing not initted
        cameraVideoWidth = width;
        cameraVideoHeight = height;
        updateTargetVideoSize();
        // Reallocation is skipped while preview runs, so a size change then only takes full effect
        // at the next startPreview.
        allocByteBufferPool();
    }

    @Override
    public void setCameraZoom(int zoomIndex) {
        Log.e(TAG, "setCameraZoom not implemented!");
    }

    @Override
    public void setColorEffect(String effect) {
        // A null name selects the default filter; an unknown name is logged and the current filter
        // is kept.
        jp.co.cyberagent.android.gpuimage.c filter = (effect == null) ? mDefaultFilter : mSupportedFilters.get(effect);
        if (filter != null) {
            Log.i(TAG, "Set color effect: " + effect);
            switchFilterTo(filter);
        } else {
            Log.e(TAG, "Color effect not found: " + effect);
        }
    }

    @Override
    public void setNotMirrorFrontCamera(boolean notMirror) {
        Log.e(TAG, "Not implemented!");
    }

    @Override
    public void setScaleOutputSizeToHalf(boolean isHalfSize) {
        Log.e(TAG, "Not implemented!");
    }

    @Override
    public void setScreenRotation(int screenRotation) {
        this.screenRotation = screenRotation;
    }

    @Override
    public void setSimulatedScreenRotation(boolean useSimulated, int degree) {
        useSimulatedScreenRotation = useSimulated;
        simulatedScreenRotation = degree;

        // The simulated camera rotation is only recomputed while a camera is open; otherwise
        // setUpCamera computes it when the camera is next opened.
        if(useSimulatedScreenRotation && previewRunning && cameraId >= 0) {
            simulatedCameraRotation = mCameraHelper.b(simulatedScreenRotation);
            Log.i(TAG, "Simulated CameraRotation: " + simulatedCameraRotation + " ScreenRotation:" + this.simulatedScreenRotation);
        }
        updateTargetVideoSize();
    }

    @Override
    public void setTestMode(int testMode) {

    }

    @Override
    public void setWrongUVColor(boolean isWrong) {

    }

    /**
     * Returns true without changes if preview is already running. It returns false if no best-fit
     * size is found or if the camera fails to open, and in that case no processing thread is
     * started.
     */
    @Override
    public boolean startPreview(int cameraId) {
        if (!previewRunning) {
            if (mFilter != null) {
                mGPUImage.c();
            }

            boolean ret = true;
            Point dim = FlyCameraUtil.getBestFitResolution(cameraId, this.wantedVideoWidth, this.wantedVideoHeight);
            if (dim != null && dim.x !=0 && dim.y != 0) {
                cameraVideoWidth = dim.x;
                cameraVideoHeight = dim.y;
                int oldSourceWidth = mSourceWidth;
                int oldSourceHeight = mSourceHeight;
                updateTargetVideoSize();
                // The pool is rebuilt only when the buffer size actually changes, keeping the
                // existing buffers otherwise.
                if (mSourceWidth != oldSourceWidth || mSourceHeight != oldSourceHeight) {
                    allocByteBufferPool();
                }
                this.cameraId = cameraId;

                try {
                    mCamera.onResume(cameraId);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

                // Set only after the camera opens, and before the thread starts, because the
                // thread's loop exits as soon as this is false.
                previewRunning = true;

                startProcessingThread();
            } else {
                Log.e(TAG, "Get best fit resolution failed for camera: " + cameraId);
                ret = false;
            }
            return ret;
        } else {
            return true;
        }
    }

    @Override
    public boolean startRecording() {
        if (!previewRunning) {
            Log.e(TAG, "Please start preview first!");
            return false;
        }
        recorderRunning = true;
        return true;
    }

    /**
     * Releasing the camera and clearing previewRunning lets the processing thread finish and
     * reclaim buffers; timing and pause state are reset so the next session starts fresh.
     */
    @Override
    public void stopPreview() {
        if (previewRunning) {
            mCamera.onPause();
            previewRunning = false;

            recorderPaused = false;
            firstFrameTime = -1;
            lastFrameInTU = -1;
        }
    }

    /**
     * Resetting the timing fields makes onReadPixelData wait again for the receiver's start time
     * before accepting a first frame.
     */
    @Override
    public void stopRecording() {
        firstFrameTime = -1;
        lastFrameInTU = -1;
        recorderRunning = false;
    }

    /**
     * Stores the id actually opened, which stays the previous one if the next camera failed to
     * open.
     */
    public void switchCamera() {
        cameraId = mCamera.switchCamera();
    }

    /**
     * Requests a switch to the given filter; the processing thread applies it.
     */
    public void switchFilterTo(final jp.co.cyberagent.android.gpuimage.c filter) {
        if ((filter != null) && (mFilter != filter)) {
            mFilterToSwitch = filter;
        }
    }

    /**
     * Pulls buffers from mFilter.g() until it returns null and parks them in the pool. Clearing
     * the flag first makes buffers returned meanwhile go to the pool, not to the filter being
     * drained.
     */
    protected void takebackAllImageByteBuffersFromCurrentFilter() {
        if (mFilter != null) {
            canOfferBufferToFilter = false;
            ByteBuffer buf = mFilter.g();
            while (buf != null) {
                try {
                    mByteBufferPool.put(buf);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                buf = mFilter.g();
            }
            Log.i(TAG, "After takeback buffers: size=" + mByteBufferPool.size());
        }
    }

    /**
     * Worked example with a camera size of 640x480: with crop on, both sides become 480. With crop
     * off and rotation 0 or 2, both target and source are 480x640 and mirrorImage is false; with
     * rotation 1 they are 640x480 and mirrorImage is true.
     */
    protected void updateTargetVideoSize() {

        int videoWidth = cameraVideoWidth;
        int videoHeight = cameraVideoHeight;
        if (cropVideo) {
            if (videoWidth > videoHeight) {
                videoWidth = videoHeight;
            } else {
                videoHeight = videoWidth;
            }
        }

        int rotationDegree = screenRotation;
        if (useSimulatedScreenRotation) {
            rotationDegree = simulatedScreenRotation;
        }
        // The target size and mirror flag follow the simulated rotation when it is enabled,
        // because they describe the frames as the receiver rotates them.
        if (wildScreenMode || ((rotationDegree != 0) && (rotationDegree != 2))) {
            mTargetWidth = videoWidth;
            mTargetHeight = videoHeight;
            mirrorImage = true;
        } else {
            mTargetWidth = videoHeight;
            mTargetHeight = videoWidth;
            mirrorImage = false;
        }
        // The source size always follows the real screenRotation, because it must match the frames
        // the camera and filter actually produce.
        if (wildScreenMode || ((screenRotation != 0) && (screenRotation != 2))) {
            mSourceWidth = videoWidth;
            mSourceHeight = videoHeight;
        } else {
            mSourceWidth = videoHeight;
            mSourceHeight = videoWidth;
        }

        // Needs mGPUImage, so any caller reaching this before initVideoRecorder fails here.
        mGPUImage.a(mSourceWidth, mSourceHeight);
    }
}
