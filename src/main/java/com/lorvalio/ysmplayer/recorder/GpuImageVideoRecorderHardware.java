/*
 * Feeds camera frames into a hardware AVC encoder and passes the encoder's output to a
 * compressed-data receiver. RGBA frames arrive in onReadPixelData, are thinned to one per time
 * unit and queued in mByteBufferPool. processByteBuffer then converts a queued frame to I420 or
 * NV12, chosen by the color format the encoder reported at init, and offers it to mEncoder. The
 * encoder reports back through avcParametersSetsEstablished, frameReceived and encodeError.
 * initVideoRecorder has to run before any method that touches mEncoder; startPreview opens the
 * encoder once the preview is up, and stopPreview closes it before the preview stops.
 */
package com.lorvalio.ysmplayer.recorder;

import android.app.Activity;
import android.media.MediaCodecInfo;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;

import com.lorvalio.ysmplayer.FlyMediaStatusMessage;
import com.lorvalio.ysmplayer.utils.YuvTools;

import java.nio.ByteBuffer;

public class GpuImageVideoRecorderHardware extends GpuImageVideoRecorder implements EncodedFrameListener {

    private static String TAG = GpuImageVideoRecorderHardware.class.getName();

    private AvcEncoder mEncoder = null;
    private boolean mEncoderRunning = false;
    /**
     * Shared output array for every RGBA-to-YUV conversion; updateTargetVideoSize only ever
     * enlarges it, to width*height*4 bytes.
     */
    private byte[] mYuv = new byte[921600];
    /**
     * Color format the encoder reported after initWriter; processByteBuffer uses I420 when this
     * equals COLOR_FormatYUV420Planar and NV12 otherwise.
     */
    private int encoderColorFormat = 0;

    private IFlyMediaCompressedDataReceiver compressedDataReceiver = null;

    public GpuImageVideoRecorderHardware(Handler notifyHandler, Activity activity, IFlyMediaDataReceiver dataReceiver, SurfaceView previewDisplay) {
        super(notifyHandler, activity, dataReceiver, previewDisplay);
        // The receiver must also implement IFlyMediaCompressedDataReceiver or this cast throws
        // ClassCastException; all encoder output goes through this reference.
        compressedDataReceiver = (IFlyMediaCompressedDataReceiver) dataReceiver;
    }

    private void setupEncoderParam() {
        Log.w(TAG, "Encoder target size: " + mTargetWidth + "x" + mTargetHeight);
        // cameraMaxFps is divided by 1000 with integer division, so 30000 gives 30 and 29970 gives
        // 29.
        mEncoder.setEncoderSize(mTargetWidth, mTargetHeight, this.cameraMaxFps/1000);
    }

    public void avcParametersSetsEstablished(byte[] sps, byte[] pps)
    {
        // Null parameter sets become empty arrays, so the receiver always gets non-null arrays,
        // with a length of 0 where a set was missing.
        if (sps == null) {
            sps = new byte[0];
        }

        if (pps == null) {
            pps = new byte[0];
        }

        Log.i(TAG, String.format("avcParametersSetsEstablished: sps=%d, pps=%d", sps.length, pps.length));

        compressedDataReceiver.onRecvConfigurationData(sps, sps.length, pps, pps.length);
    }

    public void destroyVideoRecorder() {
        // stopPreview also closes the encoder if the preview is running, so the writer is closed
        // before destroyWriter runs last.
        stopPreview();
        super.destroyVideoRecorder();
        mEncoder.destroyWriter();
    }

    public void encodeError(int error) {
        // The encoder is closed before the status message goes out, so a handler that calls
        // startEncoding sees mEncoderRunning as false.
        stopEncoding();
        Log.e(TAG, String.format("encodeError: 0x%x(%d)", error, error));
        notifyStatusChange(FlyMediaStatusMessage.MSG_ERROR, FlyMediaStatusMessage.ERROR_ENCODER);
    }

    public void frameReceived(byte[] data, int size, long timestamp, boolean isIFrame)
    {
        // Negative timestamps from the encoder are clamped to 0 before being forwarded.
        long timestampInAvStream = (timestamp >= 0)? timestamp : 0;
        compressedDataReceiver.onRecvCompressedVideoData(data, size, timestampInAvStream, isIFrame);
        return;
    }

    public boolean initVideoRecorder(int surfaceSize) {
        boolean ret = false;
        if (super.initVideoRecorder(surfaceSize)) {
            mEncoder = new AvcEncoder();
            // If super.initVideoRecorder or initWriter returns false, ret stays false; after an
            // initWriter failure mEncoder is still assigned.
            if (!mEncoder.initWriter(this.wantedVideoWidth, this.wantedVideoHeight, this.cameraMaxFps/1000, true)) {
                Log.e(TAG, "initWriter failed!");
            } else {
                // Cached once here because processByteBuffer reads it for every frame.
                encoderColorFormat = mEncoder.getColorFormat();
                mEncoder.setFrameListener(this);
                ret = true;
            }
        }
        return ret;
    }

    public void onReadPixelData(ByteBuffer pixelBuffer, int width, int height, long timestamp)
    {
        long now;

        // Runs before the pause and receiver checks, so snapshots are served even from frames that
        // are then dropped.
        deliverSnapshot(pixelBuffer, width, height);

        // Each branch below either queues pixelBuffer in mByteBufferPool or gives it back through
        // returnImageBuffer, so each buffer has exactly one way out.
        if (recorderPaused) {
            returnImageBuffer(pixelBuffer);
            return;
        }

        if (dataReceiver != null && dataReceiver.canReceiveData())
        {
            now = System.currentTimeMillis();

            // The first frame is accepted only once the receiver reports a positive start time;
            // that frame sets the time origin, resets lastFrameInTU and passes the start time to
            // the encoder.
            if (firstFrameTime < 0) {
                long startTime = dataReceiver.getVideoStartTime();
                if (startTime > 0) {
                    firstFrameTime = now;
                    lastFrameInTU = 0;
                    mEncoder.setStartTimestamp(startTime);
                } else {
                    returnImageBuffer(pixelBuffer);
                    return;
                }
            }
            else
            {
                // Frames are counted in timebase units since the first frame: with a timebase of
                // 33 and 70 ms elapsed, framePts is 2, and a later frame that still yields 2 is
                // dropped, which caps the rate at one frame per unit. A negative count, from the
                // clock going backwards, is dropped as well.
                int framePts = (int) ((now - firstFrameTime) / timebase);
                if (framePts == lastFrameInTU || framePts < 0) {
                    returnImageBuffer(pixelBuffer);
                    return;
                }
                lastFrameInTU = framePts;
            }

            try {
                // put can block; if the wait is interrupted, the buffer is returned instead of
                // queued.
                mByteBufferPool.put(pixelBuffer);
            } catch (InterruptedException e) {
                returnImageBuffer(pixelBuffer);
                e.printStackTrace();
            }

        }
        else
        {
            returnImageBuffer(pixelBuffer);
        }
    }

    public void onReadYuvData(final byte[] yen, int width, int height) {
        // Uses the same pause, receiver and timing gate as onReadPixelData, but the caller's YUV
        // bytes go straight to the encoder with no conversion and no buffer to return.
        if (!recorderPaused && dataReceiver != null && dataReceiver.canReceiveData()) {
            long now = System.currentTimeMillis();

            if (firstFrameTime < 0) {
                long startTime = dataReceiver.getVideoStartTime();
                if (startTime > 0) {
                    firstFrameTime = now;
                    lastFrameInTU = 0;
                    mEncoder.setStartTimestamp(startTime);
                } else {
                    return;
                }
            } else {
                int framePts = (int) ((now - firstFrameTime) / timebase);
                if (framePts == lastFrameInTU || framePts < 0) {
                    return;
                }
                lastFrameInTU = framePts;
            }

            mEncoder.offerEncoder(yen);
        }
    }

    protected void processByteBuffer (ByteBuffer byteBuffer) {

        int rot = 0;
        if (byteBuffer != null) {

            // Rotation stays 0 unless simulated screen rotation is on.
            if (useSimulatedScreenRotation) {
                rot = simulatedCameraRotation;
            }

            try {
                if (encoderColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                    // array() needs an array-backed buffer; any exception from it or from the
                    // conversion is caught and the frame is skipped.
                    YuvTools.RBGAtoYUVI420withRotation(byteBuffer.array(), mSourceWidth, mSourceHeight, mYuv, rot, mirrorImage);
                } else {
                    YuvTools.RBGAtoNV12withRotation(byteBuffer.array(), mSourceWidth, mSourceHeight, mYuv, rot, mirrorImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
                returnImageBuffer(byteBuffer);
                return;
            }

            // The pixels are already copied into mYuv, so the buffer can go back before the
            // encoder is fed.
            returnImageBuffer(byteBuffer);

            mEncoder.offerEncoder(mYuv);
        }
    }

    public void resume(long resumeTimestamp)
    {
        // A resume while not paused is ignored, so the encoder's start timestamp moves only when a
        // pause really ends.
        if (this.recorderPaused) {
            super.resume(resumeTimestamp);
            mEncoder.updateStartTimestamp(resumeTimestamp);
        }
    }

    public void setBandwidth(int kbits) {
        mEncoder.setBitrate(kbits);
    }

    public void setCameraFps(int fps)
    {
        super.setCameraFps(fps);
        setupEncoderParam();
    }

    public void setTestMode(int mode)
    {
        mEncoder.setTestMode(mode);
    }

    public boolean startEncoding(String fileName) {
        boolean ret = false;

        // An encoder that is already running counts as success, and fileName is ignored.
        if (mEncoderRunning) {
            Log.w(TAG, "Encoder is running...");
            ret = true;
        } else {
            if (mEncoder.open(fileName)) {
                ret = true;
                mEncoderRunning = true;
            } else {
                Log.e(TAG, "Open file failed: " + fileName);
            }
        }

        return ret;
    }

    public boolean startPreview(int facing)
    {
        boolean ret = true;

        if (previewRunning) {
            return ret;
        }

        if (super.startPreview(facing)) {
            // The encoder is opened with a null file name; if that fails, the preview that just
            // started is stopped again and false is returned.
            if (!startEncoding(null)) {
                ret = false;
                stopPreview();
                Log.e(TAG, "startRecord failed!");
            }
        } else {
            ret = false;
        }

        return ret;
    }

    public void stopEncoding() {
        if (mEncoderRunning) {
            mEncoder.close();
            mEncoderRunning = false;
        }
    }

    public void stopPreview() {
        if (!previewRunning) {
            return;
        }

        // Encoding stops before the preview does, the reverse of startPreview's order.
        stopEncoding();
        super.stopPreview();
    }

    protected void updateTargetVideoSize()
    {
        super.updateTargetVideoSize();
        // Grows only: a 1280x720 target needs 3686400 bytes, and a later smaller size keeps the
        // larger array.
        if (mYuv.length < mTargetWidth * mTargetHeight *4) {
            mYuv = new byte[mTargetWidth * mTargetHeight *4];
        }
        setupEncoderParam();
    }
}
