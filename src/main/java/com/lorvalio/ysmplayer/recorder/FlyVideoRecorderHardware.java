/*
 * Turns NV21 camera preview frames into the layout that the hardware AVC encoder reports it
 * accepts: planar, semi-planar, or the format numbered 25. It then feeds those frames to the
 * encoder and passes the encoded frames and SPS/PPS sets on to a compressed-data receiver. The
 * call order matters. initVideoRecorder creates the encoder and reads its color format.
 * startPreview decides whether frames can skip conversion. startRecording opens the encoder. Each
 * frame then goes through processCameraData. stopRecording closes the encoder and
 * destroyVideoRecorder destroys the writer. The conversion buffers are reused from frame to frame
 * and are reallocated only when a larger frame needs more space.
 */
package com.lorvalio.ysmplayer.recorder;

import android.media.MediaCodecInfo;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;

import com.lorvalio.ysmplayer.FlyMediaStatusMessage;

public class FlyVideoRecorderHardware extends FlyVideoRecorder implements EncodedFrameListener {
    private static String TAG = FlyVideoRecorderHardware.class.getName();

    /**
     * Passed to initWriter; the constructor sets it to true and nothing here changes it.
     */
    private boolean encoderOnly;

    private AvcEncoder mEncoder;



    /**
     * Stays 0 until initVideoRecorder asks the encoder, so processCameraData would log an
     * unsupported format if frames arrived before init.
     */
    private int encoderColorFormat = 0;
    /**
     * Shared output buffer for the semi-planar path and the format-25 path, sized from the luma
     * byte count held in mTargetYSize.
     */
    private byte []mYuv;



    /**
     * The same object as the media data receiver, cast in the constructor; a receiver that lacks
     * this interface makes the constructor throw ClassCastException.
     */
    private IFlyMediaCompressedDataReceiver compressedDataReceiver;

    /**
     * Set only by startPreview; when true and the encoder takes semi-planar input, raw camera
     * bytes go to the encoder without conversion.
     */
    private boolean bypassCameraDataToEncoder;

    /**
     * Inverts the encoder's own UV-swap answer in swapUVPlane.
     */
    private boolean wrongUVColor;

    /**
     * When set, the getOutputFrame size methods report the fixed size instead of the superclass
     * size.
     */
    private boolean useFixedOutputVideoSize;
    private int fixedOutputVideoWidth;
    private int fixedOutputVideoHeight;

    public FlyVideoRecorderHardware(Handler handler, IFlyMediaDataReceiver mediaDataReceiver, SurfaceView sv) {
        super(handler, mediaDataReceiver, sv);
        encoderOnly = true;
        mEncoder = null;
        mYuv = null;
        compressedDataReceiver = null;
        bypassCameraDataToEncoder = false;
        wrongUVColor = false;

        compressedDataReceiver = (IFlyMediaCompressedDataReceiver)mediaDataReceiver;
    }

    /**
     * Must run after initVideoRecorder, because it dereferences mEncoder. For example, a 640x480
     * target with scaleToHalf gives 320x240, and cameraMaxFps 30000 gives 30 fps.
     */
    private void setupEncoderParam() {
        Log.w(TAG, "Encoder target size: " + mTargetWidth + "x" + mTargetHeight);
        if (scaleToHalf)
            mEncoder.setEncoderSize(mTargetWidth/2, mTargetHeight/2, cameraMaxFps/1000);
        else
            mEncoder.setEncoderSize(mTargetWidth, mTargetHeight, cameraMaxFps/1000);
    }

    @Override
    public void avcParametersSetsEstablished(byte[] sps, byte[] pps) {
        // A null set is replaced by an empty array, so the receiver gets a length of 0 rather than
        // a null.
        if (sps == null)
        {
            sps = new byte[0];
        }
        
        if (pps == null)
        {
            pps = new byte[0];
        }
        
        Log.i(TAG, String.format("avcParametersSetsEstablished: sps=%d, pps=%d", sps.length, pps.length));
        compressedDataReceiver.onRecvConfigurationData(sps, sps.length, pps, pps.length);        
    }

    @Override
    protected boolean canReceiverProcessData() {
        // Data counts as processable only once the receiver accepts video and has a positive start
        // time.
        return (dataReceiver.canReceiveVideoData() && 0 < dataReceiver.getVideoStartTime());
    }

    protected  boolean cropNV21ToNV12(byte[] nv21, byte[] outputNv12
                                            , int srcWidth, int srcHeight, int dstWidth
                                            , boolean mirror, boolean reverse)
    {
        /* Only sources that are at least as wide as high are supported;
         * the crop is centered horizontally.
         */           
        if (srcHeight > srcWidth) {
            return false;
        }
        // Any mirror request is dropped here when doNotMirrorFrontCamera is set, whichever camera
        // asked for it.
        if (doNotMirrorFrontCamera)
            mirror = false;
        
        // Centers the crop. For example, srcWidth 640, srcHeight 480 and dstWidth 480 give start
        // 80, so columns 80 to 559 are kept.
        int start = (srcWidth - dstWidth)/2;
        int i, j;
        int txMin = 0;
        // With reverse, source row 0 lands in the last output row, which flips the image
        // vertically.
        if (reverse) {
            txMin = srcHeight - 1;
        }
        int t = txMin;
        for (i = 0; i < srcHeight; ++i) {
            if (mirror) {
                /* Read from right end to left end */
                reverseCopy(nv21, i * srcWidth + start, outputNv12, t * dstWidth, dstWidth);
            } else {
                /* Read from left end to right end */
                System.arraycopy(nv21, i*srcWidth+start, outputNv12, t * dstWidth, dstWidth);
            }
            if (reverse)
                t--;
            else
                t++;
        }
        
        /* Deal with UV plane.
         */    
        int uvStart = start/2*2;
        // NV21 chroma follows the full luma plane in the source, and in the output it starts after
        // dstWidth*srcHeight luma bytes. With the 640/480/480 example these are 307200 and 230400.
        int uvBase = srcWidth * srcHeight;
        int dstUVIndex = dstWidth * srcHeight;
        // Last even chroma pair inside the crop, where the mirrored copy starts. In the example it
        // is 80+480-2 = 558.
        int rightStart = uvStart + dstWidth /2*2 - 2;
        int uvCopySize = dstWidth /2*2;
        // Chroma has srcHeight/2 rows. Forward copying runs over rows 0 to 239 for a height of
        // 480, and reverse runs from 239 down to 0.
        int uvTxMin = 0, uvEndLimit = srcHeight/2;
        if (reverse)
        {
            uvEndLimit = 0;
            uvTxMin = srcHeight/2 - 1;
        }
        int uvTx = uvTxMin;
        while(true) {
            // Mirroring walks the chroma pairs from right to left but keeps the two bytes of each
            // pair together, so U stays paired with V of the same sample.
            if (mirror) {
                // Not change UV order.
                for (i = rightStart, j=dstUVIndex; i >= uvStart;) {                
                if (swapUVPlane()) {
                    //swap u and v planes
                    outputNv12[j] = nv21[uvBase + uvTx * srcWidth + i];
                    outputNv12[j+1] = nv21[uvBase + uvTx * srcWidth + i + 1];
                }else {
                    // NV21 stores V before U, so writing the bytes crossed produces NV12 order.
                    // When swapUVPlane is true they are copied unchanged.
                    outputNv12[j+1] = nv21[uvBase + uvTx * srcWidth + i];
                    outputNv12[j] = nv21[uvBase + uvTx * srcWidth + i + 1];
                }
                    i -= 2;
                    j += 2;
                }
            } else {            
                for (i = uvStart, j=dstUVIndex; i < uvStart + uvCopySize;) {                
                if (swapUVPlane()) {
                    //swap u and v planes
                    outputNv12[j] = nv21[uvBase + uvTx * srcWidth + i];
                    outputNv12[j+1] = nv21[uvBase + uvTx * srcWidth + i + 1];
                }else {
                    outputNv12[j+1] = nv21[uvBase + uvTx * srcWidth + i];
                    outputNv12[j] = nv21[uvBase + uvTx * srcWidth + i + 1];
                }
                    i += 2;
                    j += 2;
                }
            }
            if (reverse) {
                uvTx--;
                if (uvTx < uvEndLimit)
                    break;
            } else {
                uvTx++;
                // dstUVIndex grows only after the break check, and each output chroma row is
                // uvCopySize bytes while source rows are srcWidth bytes apart.
                if (uvTx >= uvEndLimit) 
                    break;
            }  
            dstUVIndex += uvCopySize;
        }

        return true;
    }

    @Override
    public void destroyVideoRecorder() {

        // Preview and recording stop before the superclass teardown. destroyWriter then needs
        // mEncoder, so this assumes initVideoRecorder got past the superclass init.
        stopPreview();
        stopRecording();
        super.destroyVideoRecorder();
        
        
        mEncoder.destroyWriter();
    }

    @Override
    public void encodeError(int error) {
        // Recording stops first so no further frames reach the failed encoder, and then the
        // listener is told with an encoder error status.
        stopRecording();    
        Log.e(TAG, String.format("encodeError: 0x%x(%d)", error, error));
        notifyStatusChange(FlyMediaStatusMessage.MSG_ERROR, FlyMediaStatusMessage.ERROR_ENCODER);
    }

    @Override
    public void frameReceived(byte[] encodedFrame, int length, long duration, boolean keyFrame) {
        // Encoded frames go straight through to the receiver with their length, duration and
        // key-frame flag.
        compressedDataReceiver.onRecvCompressedVideoData(encodedFrame, length, duration, keyFrame);
    }

    @Override
    public boolean initVideoRecorder(int desiredDegrees) {

        if (!super.initVideoRecorder(desiredDegrees))
        {
            return false;
        }

        mEncoder = new AvcEncoder();

        int encodeWidth = wantedVideoWidth;
        int encodeHeight = wantedVideoHeight;
        // For desiredDegrees 0 or 2 the wanted size is swapped. For example, wanted 640x480 gives
        // a 480x640 encoder.
        if (desiredDegrees == 0 || desiredDegrees == 2)
        {
            encodeWidth = wantedVideoHeight;
            encodeHeight = wantedVideoWidth;
        }
        if (!mEncoder.initWriter(encodeWidth, encodeHeight, cameraMaxFps/1000, encoderOnly))
        {
            Log.e(TAG, "initWriter failed!");
            return false;
        }
        
        // Fixes which conversion branch processCameraData takes for every later frame.
        encoderColorFormat = mEncoder.getColorFormat();
        
        mEncoder.setFrameListener(this);

        return true;
    }

    @Override
    protected void onBeginProcessCameraData(long tick) {

        long s = dataReceiver.getVideoStartTime();
        // Encoder timestamps are measured from the receiver's video start time; tick is only
        // logged.
        mEncoder.setStartTimestamp(s);
        Log.w(TAG, "Can receive video: curTime=" + tick + ", nativeVideoStartTime: " + s);
    }

    @Override
    protected void processCameraData(byte[] data) {
        // The bypass sends raw NV21 to the encoder. startPreview allows it only when no crop,
        // scaling or mirroring is needed.
        if (encoderColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
            &&
            bypassCameraDataToEncoder) {
            mEncoder.offerEncoder(data);
        } else {
            // With cropVideo the frame becomes square with the camera height as its side. For
            // example, 640x480 gives 480x480, so the Y plane is 230400 bytes and each chroma plane
            // is 57600.
            int width = cropVideo ? cameraVideoHeight : cameraVideoWidth;
            int height = cameraVideoHeight;
            int targetYSize = width * height;
            int targetCSize = targetYSize/4;
            
            
            if (encoderColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                // Buffers are reallocated only when a frame needs more luma bytes than
                // mTargetYSize records, so they are reused after that.
                if (mTargetYSize < targetYSize) {
                    mY = new byte[targetYSize];
                    mCb = new byte[targetCSize];
                    mCr = new byte[targetCSize];
                    mTargetYSize = targetYSize;
                }
                byte[] Y = mY;

                byte[] Cb = mCb;

                byte[] Cr = mCr;

                if (cameraRotation == 90) {
                    boolean mirror = (cameraId == 1 && !doNotMirrorFrontCamera);
                    rotateNV21Degree90ToYuv420(data, Y, Cb, Cr, this.cameraVideoWidth, this.cameraVideoHeight, cropVideo,  mirror);
                } else if (cameraRotation == 270) {
                    boolean mirror = (cameraId == 1 && !doNotMirrorFrontCamera);
                    rotateNV21Degree270ToYuv420(data, Y, Cb, Cr, this.cameraVideoWidth, this.cameraVideoHeight, cropVideo,  mirror);
                } else {
                    // For 0 and 180 degrees, mirroring applies to front camera 1 at 0 degrees and
                    // to camera 0 at 180, where the vertical flip from reverse combines with it.
                    boolean mirror = (cameraId == 1 && cameraRotation == 0 && !doNotMirrorFrontCamera
                                        ||
                                        cameraId == 0 && cameraRotation == 180);
                    boolean reverse = (cameraRotation == 180);
                    if(cropVideo)
                        this.cropNV21ToYuv420(data, Y, Cr, Cb, this.cameraVideoWidth, this.cameraVideoHeight,
                            cameraVideoHeight
                            , mirror, reverse);
                    else
                        this.cropNV21ToYuv420(data, Y, Cr, Cb, this.cameraVideoWidth, this.cameraVideoHeight,
                            this.cameraVideoWidth, mirror, reverse);
                }
                mEncoder.offerEncoder(Y, Cb, Cr);
            } else if (encoderColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                if (mTargetYSize < targetYSize) {
                    // NV12 needs one and a half times the luma size, for example 345600 bytes for
                    // 480x480.
                    mYuv = new byte[targetYSize*3/2];
                    mTargetYSize = targetYSize;
                }
                byte[] output = mYuv;
                if (cameraRotation == 90) {
                    boolean mirror = (cameraId == 1 && !doNotMirrorFrontCamera);
                    rotateNV21Degree90ToNV12(data, output, this.cameraVideoWidth, this.cameraVideoHeight, cropVideo, mirror);
                } else if (cameraRotation == 270) {
                    boolean mirror = (cameraId == 1 && !doNotMirrorFrontCamera);
                    rotateNV21Degree270ToNV12(data, output, this.cameraVideoWidth, this.cameraVideoHeight, cropVideo, mirror);
                } else {
                    boolean mirror = (cameraId == 1 && cameraRotation == 0
                                            ||
                                            cameraId == 0 && cameraRotation == 180);
                    boolean reverse = (cameraRotation == 180);
                    if(cropVideo) {
                        this.cropNV21ToNV12(data, output, this.cameraVideoWidth, this.cameraVideoHeight,
                            cameraVideoHeight
                            , mirror, reverse);
                        // Halving happens in place on the NV12 buffer; the encoder was already
                        // sized to half by setupEncoderParam.
                        if (scaleToHalf)
                            this.scaleNV12ToHalf(output, cameraVideoHeight, cameraVideoHeight);
                    }
                    else {
                        this.cropNV21ToNV12(data, output, this.cameraVideoWidth, this.cameraVideoHeight,
                                this.cameraVideoWidth, mirror, reverse);
                        if (scaleToHalf)
                            this.scaleNV12ToHalf(output, this.cameraVideoWidth, this.cameraVideoHeight);
                    }
                }
                mEncoder.offerEncoder(output);
            } else if (encoderColorFormat == 25) {
                if (mTargetYSize < targetYSize) {
                    // Two bytes per pixel, matching the interleaved Y/chroma pairs that the 4:2:2
                    // rotations write.
                    mYuv = new byte[targetYSize*2];
                    mTargetYSize = targetYSize;
                }
                byte[] output = mYuv;
                if (cameraRotation == 90 || cameraRotation == 270) {
                    // Camera 1 always takes the 270-degree rotation and every other camera the
                    // 90-degree one, whether the rotation is 90 or 270. This path applies no
                    // mirroring.
                    if (cameraId == 1)
                        rotateNV21Degree270ToYuv422(data, output, this.cameraVideoWidth, this.cameraVideoHeight);
                    else
                        rotateNV21Degree90ToYuv422(data, output, this.cameraVideoWidth, this.cameraVideoHeight);
                } else {
                    Log.e("onPreviewFrame:", "unsupported rotation: " + cameraRotation);
                    return;
                }
                mEncoder.offerEncoderYuv422(output);
            } else {
                Log.e("onPreviewFrame:", "unsupported color format: " + encoderColorFormat);
            }
        }
    }

    @Override
    public void resume(long curServerTime) {
        // Only a paused recorder resumes, and the encoder's start timestamp moves to the server
        // time passed in.
        if (recorderPaused)
        {
            super.resume(curServerTime);
            mEncoder.updateStartTimestamp(curServerTime);

        }
    }

    protected boolean rotateNV21Degree270ToYuv422(byte[] src, byte[] dst, int srcWidth, int srcHeight)
    {
        int start = 0;
        int end = srcWidth;
        if (cropVideo)
        {
            if (srcHeight > srcWidth) {
                return false;
            }
            int w = srcHeight;
            start = (srcWidth - w)/2;
            // An odd crop start is moved back by one so that i/2 lines up with whole chroma pairs.
            // For example, srcWidth 642 and height 480 give start 81, which becomes 80, and end
            // 560.
            if (start > 0 && (start % 2) != 0)
            {    
                // Keep the crop start on an even column.
                start--;
            }
            end = start + w;
        }   

        int uvBase = srcWidth*srcHeight;
        // NV21 chroma rows have the luma width rounded down to even, and j/2 picks the chroma row
        // shared by two luma rows.
        int uvWidth = srcWidth/2*2;
        int i, j;
        int targetYStart = 0;
        int t, k;    

        // Each output row holds srcHeight interleaved Y/chroma byte pairs.
        for (i = end - 1, targetYStart = 0; i >= start; --i, targetYStart += srcHeight * 2) {   
            // Horizontal direction
            t = i/2;
            for(j=srcHeight-1, k = 0; j >= 0; --j, k += 2)
            {
                dst[targetYStart + k] = src[j * srcWidth + i];
                // Even source rows take one byte of the pair and odd rows take the other, so
                // consecutive output samples alternate between the two chroma components.
                if (swapUVPlane()) {
                    //swap u and v planes
                    if (j%2 == 0)
                        dst[targetYStart + k + 1] = src[uvBase + j/2*uvWidth + t*2];
                    else
                        dst[targetYStart + k + 1] = src[uvBase + j/2*uvWidth + t*2 + 1];
                } else {
                    if (j%2 == 0)
                        dst[targetYStart + k + 1] = src[uvBase + j/2*uvWidth + t*2 + 1];
                    else
                        dst[targetYStart + k + 1] = src[uvBase + j/2*uvWidth + t*2];
                }
            }
        }

        return true;
    }
    protected boolean rotateNV21Degree90ToYuv422(byte[] src, byte[] dst, int srcWidth, int srcHeight)
    {
        int start = 0;
        int end = srcWidth;
        if (cropVideo)
        {
            if (srcHeight > srcWidth) {
                return false;
            }
            int w = srcHeight;
            start = (srcWidth - w)/2;
            if (start > 0 && (start % 2) != 0)
            {    
                // Keep the crop start on an even column.
                start--;
            }
            end = start + w;
        }   

        int uvBase = srcWidth*srcHeight;
        int uvWidth = srcWidth/2*2;
        int i, j;
        int targetYStart = 0;
        int t, k;    

        // Each output row holds srcHeight interleaved Y/chroma byte pairs.
        for (i = start, targetYStart = 0; i < end; ++i, targetYStart += srcHeight * 2) {   
            // Horizontal direction
            t = i/2;
            for(j=srcHeight-1, k = 0; j >= 0; --j, k += 2)
            {
                dst[targetYStart + k] = src[j * srcWidth + i];
                if (swapUVPlane()) {
                    //swap u and v planes
                    if (j%2 == 0)
                        dst[targetYStart + k + 1] = src[uvBase + j/2*uvWidth + t*2];
                    else
                        dst[targetYStart + k + 1] = src[uvBase + j/2*uvWidth + t*2 + 1];
                } else {
                    if (j%2 == 0)
                        dst[targetYStart + k + 1] = src[uvBase + j/2*uvWidth + t*2 + 1];
                    else
                        dst[targetYStart + k + 1] = src[uvBase + j/2*uvWidth + t*2];
                }
            }
        }

        return true;

    }

    public void setUseFixedOutputVideoSize(boolean fixed, int videoWidth, int videoHeight) {
        useFixedOutputVideoSize = fixed;
        fixedOutputVideoWidth = videoWidth;
        fixedOutputVideoHeight = videoHeight;
    }

    @Override
    public int getOutputFrameWidth() {
        // A fixed size, when set, replaces the superclass size without any change to the encoder.
        return useFixedOutputVideoSize ? fixedOutputVideoWidth : super.getOutputFrameWidth();
    }

    @Override
    public int getOutputFrameHeight() {
        return useFixedOutputVideoSize ? fixedOutputVideoHeight : super.getOutputFrameHeight();
    }

    @Override
    public void setBandwidth(int kbps) {
        // The kbps value goes straight to the encoder, so it needs initVideoRecorder to have run.
        mEncoder.setBitrate(kbps);
    }

    @Override
    public void setCameraFps(int fps) {
        super.setCameraFps(fps);
        // A new fps must reach the encoder size settings as well.
        setupEncoderParam();
    }

    @Override
    public void setTestMode(int mode) {
        mEncoder.setTestMode(mode);
    }

    @Override
    public void setWrongUVColor(boolean swap) {
        wrongUVColor = swap;
    }

    @Override
    public boolean startPreview(int displayRotation) {
        // A preview that is already running keeps its earlier bypass decision.
        if (previewRunning)
            return true;
        
        Log.i(TAG, "Setting: wild=" + wildScreenMode
                + ", dontMirror=" + doNotMirrorFrontCamera
                + ", scaleToHalf=" + scaleToHalf
                + ", cropVideo=" + cropVideo);
        // Raw frames can skip conversion only when no scaling, cropping or mirroring would change
        // them.
        if (wildScreenMode
            &&
            doNotMirrorFrontCamera
            &&
            !scaleToHalf
            &&
            !cropVideo
                )
        {
            bypassCameraDataToEncoder = true;
            Log.w(TAG, "ByPass data to encoder enabled!");
        } else {
            bypassCameraDataToEncoder = false;
            Log.w(TAG, "ByPass data to encoder disabled!");
            
        }
        
        return super.startPreview(displayRotation);
        
        
    }

    @Override
    public boolean startRecording() {
        if (recorderRunning)
        {
            Log.w(TAG, "Recording is going on...");
            return true;
        }

        if (!super.startRecording())
            return false;

        // A null encoder means initVideoRecorder did not succeed, so recording is refused.
        if (mEncoder != null && mEncoder.open(null))
            recorderRunning = true;
        else
        {
            recorderRunning = false;
            Log.e(TAG, "Open Encoder failed!");
            return false;
        }

        return true;
    }

    @Override
    public void stopPreview() {
        if (previewRunning)
        super.stopPreview();
    }

    @Override
    public void stopRecording() {
        if (recorderRunning)
        {
            super.stopRecording();
            // The encoder is closed only if recording was running, which makes repeated stops
            // harmless.
            mEncoder.close();
            recorderRunning = false;
        }
    }
    
    @Override
    protected boolean swapUVPlane() {
        // The encoder's own answer is used, or its opposite when wrongUVColor is set, and every
        // conversion that calls this follows it.
        if (wrongUVColor) {
            return !mEncoder.needSwapUVPlaneOfNV12Format();
        }
        
        return mEncoder.needSwapUVPlaneOfNV12Format();
    }

    @Override
    protected void updateTargetVideoSize() {
        super.updateTargetVideoSize();
        // After the target size changes, the encoder is resized to match, at half size when
        // scaleToHalf is set.
        setupEncoderParam();
    }

}
