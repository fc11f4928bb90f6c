/*
 * Runs a device video self-test: it gathers camera and codec capabilities into a VideoInfo, checks
 * that each camera delivers preview frames, and encodes a drawn test pattern to MP4 files through
 * AvcEncoder. startTest drives the whole sequence: static camera info, codec info, the preview
 * checks, then the encoding runs. The shared severity field (0 info, 1 warning, 2 error) is set by
 * every failing step and returned by each of them. The surface callbacks and onPreviewFrame feed
 * the surfaceCreated flag and frameSizeList that testRecording waits on and reads. setSurfaceView
 * and setVideoOutputPath must be called before startTest for the preview checks to run and for the
 * output location to take effect.
 */
package com.lorvalio.ysmplayer.test;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecList;
import android.os.Build;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorvalio.ysmplayer.recorder.AvcEncoder;
import com.lorvalio.ysmplayer.recorder.FlyCameraUtil;
import com.lorvalio.ysmplayer.utils.SimpleLogUtil;
import com.lorvalio.ysmplayer.utils.YuvTools;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoEncodingTest implements PreviewCallback, SurfaceHolder.Callback {
    /**
     * Collects every result of the test; callers read it through getVideoInfo after startTest.
     */
    private VideoInfo videoInfo = new VideoInfo();
    private SimpleLogUtil logger = new SimpleLogUtil("VideoTest");
    
    /**
     * Frame rate in the camera API's units of fps times 1000, so 30000 means 30 fps;
     * testAvcEncoding divides it by 1000 to get 30.
     */
    private int cameraMaxFps = 30000;
    /**
     * Target size handed to getBestFitResolution when choosing the camera preview size; the
     * encoder tests use the separate encodingVideo size below.
     */
    private int wantedVideoWidth = 640;
    private int wantedVideoHeight = 480;
    private Camera mCamera = null;
    private SurfaceView mSurfaceview = null;
    private SurfaceHolder mSurfaceHolder = null;
    private List<Integer> frameSizeList = null;
    private volatile boolean surfaceCreated = false;
    /**
     * Size of the synthetic frames fed to the encoder; both dimensions must be even because the
     * chroma planes are sized w * h / 4.
     */
    private int encodingVideoWidth = 480;
    private int encodingVideoHeight = 480;
    /**
     * Holds the value of the most recent assignment rather than the highest one seen, so a later
     * warning can replace an earlier error.
     */
    private int severity = 0;    // 0 - Info, 1 - warning, 2 - error
    private String mimeType = "video/avc";    // android MediaFormat.MIMETYPE_VIDEO_AVC
    protected int pixelFormat = ImageFormat.NV21;
    private String videoOutputPath = null;
    
    
    /**
     * Builds one semi-planar frame for the encoder by converting the test bitmap to planar YUV
     * 4:2:0 and then interleaving its U and V planes after the Y plane.
     */
    private byte[] createNV12TestImage() {
        int w = encodingVideoWidth;
        int h = encodingVideoHeight;
        
        Bitmap bitmap = createTestBitmap(w, h);
        // An ARGB_8888 bitmap stores 4 bytes per pixel, so this buffer holds the whole image:
        // 921600 bytes for 480x480 if rows have no padding.
        ByteBuffer yuvi420Buffer = ByteBuffer.allocate(bitmap.getRowBytes() * bitmap.getHeight());
        bitmap.copyPixelsToBuffer(yuvi420Buffer);
        
        // Sized like the ARGB input; a planar 4:2:0 image needs only w * h * 3 / 2 bytes of it,
        // and the rest stays zero.
        byte[] yuv = new byte[w * h * 4];
        YuvTools.ARGBtoYUVI420(yuvi420Buffer.array(), w, h, yuv);
        
        // YUV420P ==> NV12
        // Semi-Planar YUV 4:2:0: Y plane, then interleaved UV, 12 bits per pixel
        int ysize = w * h;
        int offset = ysize;
        int usize = w * h / 4;
        int uvPlaneOffset = offset;    // The offset of U in YUV420P
        int vPlaneOffset = offset + usize;  // The offset of V in YUV420P
        // Chroma planes are subsampled by 2 in both directions, so for 480x480 each of U and V is
        // 240x240 = 57600 bytes.
        int width = w / 2;
        int height = h / 2;
        
        // Copies the luma unchanged; only the chroma area after it is rearranged.
        byte[] nv12 = new byte[yuv.length];
        System.arraycopy(yuv, 0, nv12, 0, ysize);

        // j walks the interleaved area: each pass writes one U byte and then one V byte, so 57600
        // pairs fill 115200 bytes starting at offset ysize.
        int j = 0;
        for (int row = 0; row < height; ++row) {
            for (int col = 0; col < width; ++col) {
                nv12[offset + j++] = yuv[uvPlaneOffset + width * row + col];
                nv12[offset + j++] = yuv[vPlaneOffset + width * row + col];
            }
        }
        
        return nv12;
    }
    
    /**
     * Draws a fixed pattern so the encoded video can be checked by eye: the left half is split
     * into red, green and blue bands, and the right half into white, gray and black bands, each a
     * third of the height.
     */
    private Bitmap createTestBitmap(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        
        // Left square
        Rect rectTop = new Rect(0, 0, w / 2, h / 3);
        Rect rectCenter = new Rect(0, h / 3, w / 2, h * 2 / 3);
        Rect rectBottom = new Rect(0, h * 2 / 3, w / 2, h);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);    // R: 0 - 255
        canvas.drawRect(rectTop, paint);
        paint.setColor(Color.GREEN);  // G: 0 - 255
        canvas.drawRect(rectCenter, paint);
        paint.setColor(Color.BLUE);   // B: 0 - 255
        canvas.drawRect(rectBottom, paint);
        
        // Right square
        rectTop = new Rect(w / 2, 0, w, h / 3);
        rectCenter = new Rect(w / 2, h / 3, w, h * 2 / 3);
        rectBottom = new Rect(w / 2, h * 2 / 3, w, h);
        paint.setColor(Color.WHITE);       // All
        canvas.drawRect(rectTop, paint);
        paint.setColor(Color.GRAY);
        canvas.drawRect(rectCenter, paint);
        paint.setColor(Color.BLACK);     // None
        canvas.drawRect(rectBottom, paint);
        
        // Details
        int wordSize = 24;
        paint.setTextSize(24);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        // The baseline sits half a text height below each band boundary, for example y = 160 + 12
        // = 172 when h = 480.
        canvas.drawText("This is test line 1", 10, h / 3 + wordSize / 2, paint);
        paint.setColor(Color.YELLOW);
        canvas.drawText("This is test line 2", 10, h * 2 / 3 + wordSize / 2, paint);
        
        return bitmap;
    }
    
    /**
     * Fills caller-supplied Y, U and V arrays with the test pattern; y needs at least w * h bytes
     * and u and v at least w * h / 4 each, or arraycopy throws.
     */
    private void createYuv420TestImage(byte[] y, byte[] u, byte[] v) {
        int w = encodingVideoWidth;
        int h = encodingVideoHeight;
        
        Bitmap bitmap = createTestBitmap(w, h);
        
        ByteBuffer yuvi420Buffer = ByteBuffer.allocate(bitmap.getRowBytes() * bitmap.getHeight());
        bitmap.copyPixelsToBuffer(yuvi420Buffer);
        byte[] yuv = new byte[w * h * 4];
        
        YuvTools.ARGBtoYUVI420(yuvi420Buffer.array(), w, h, yuv);
        
        // Split YUV420P into its Y, U and V planes
        int ysize = w * h;
        int offset = ysize;
        int usize = w * h / 4;
        
        // In planar 4:2:0 the Y plane comes first, then the whole U plane, then the V plane, so U
        // starts at w * h and V at w * h * 5 / 4.
        System.arraycopy(yuv, 0, y, 0, ysize);
        System.arraycopy(yuv, offset, u, 0, usize);
        System.arraycopy(yuv, offset + usize, v, 0, usize);
    }

    // Get camera info that don't changed
    private int getStaticVideoInfo(int camId) {
        logger.info("Enter getStaticVideoInfo, cameraId=%d", camId);
        
        if (!FlyCameraUtil.hasCamera(camId)) {
            logger.error("Camera %d not exist", camId);
            severity = 1;   // warning
            return severity;
        }
        
        Camera camera = null;
        try {
            // camId is a facing constant rather than a camera index; FlyCameraUtil maps it to the
            // index that Camera.open expects.
            if (camId == Camera.CameraInfo.CAMERA_FACING_FRONT)
                camera = Camera.open(FlyCameraUtil.findFrontFacingCamera());
            else
                camera = Camera.open(FlyCameraUtil.findBackFacingCamera());
        } catch (Exception e) {
            // Camera.open either returns or throws, so camera is still null here when the open
            // fails.
            if (camera != null) {
                camera.release();
                camera = null;
            }
            logger.error("Open camera %d failed", camId);
            severity = 2;
        }
        
        if (camera != null) {
            CameraInfo camInfo = new CameraInfo(videoInfo);
            camInfo.setCameraId(camId);

            try {
                Parameters params = camera.getParameters();
                
                camInfo.setSupportedEffects(params.getSupportedColorEffects());
                camInfo.setPreviewFormats(params.getSupportedPreviewFormats());
                camInfo.setSupportedResolutions(params.getSupportedPreviewSizes());
                // A null result from getBestFitResolution throws on bestResolution.x and is
                // handled by the catch below.
                Point bestResolution = FlyCameraUtil.getBestFitResolution(params, wantedVideoWidth, wantedVideoHeight);
                camInfo.setBestFitSesolution(camera.new Size(bestResolution.x, bestResolution.y));
                camInfo.setFpsRanges(params.getSupportedPreviewFpsRange());
                camInfo.setFocusModes(params.getSupportedFocusModes());
                camInfo.setFlashModes(params.getSupportedFlashModes());
            } catch (Exception e) {
                logger.error("Camera %d getParameters failed", camId);
                severity = 2;
            } finally {
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
            }
            
            // The CameraInfo is added even when reading parameters failed part way, so it may hold
            // only the fields set before the exception.
            videoInfo.addCameraInfo(camInfo);
        }
        
        return severity;
    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private int getVideoCodecInfo() {
        // The MediaCodec and MediaCodecList calls used here need API 16 or later, so older devices
        // skip this step with severity unchanged.
        if (android.os.Build.VERSION.SDK_INT < 16) {
            return severity;
        }
        
        logger.info("Enter getVideoCodecInfo");
        
        List<String> encoders = new ArrayList<String>();
        List<String> decoders = new ArrayList<String>();
        MediaCodecInfo avcMediaInfo = null;
        int videoFormat = 0;

        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            String codecString = codecInfo.getName();
            
            String supportType[] = null;
            supportType = codecInfo.getSupportedTypes();
            if (supportType != null)
                codecString += Arrays.toString(supportType);
            
            if (codecInfo.isEncoder()) {
                // Find avc media codec
                if (avcMediaInfo == null) {
                    supportType = codecInfo.getSupportedTypes();
                    // videoFormat becomes 1 on the first match and ends this inner loop early.
                    for (int j = 0; j < supportType.length && videoFormat == 0; j++) {
                        if (supportType[j].equals(mimeType)) {
                            avcMediaInfo = codecInfo;
                            videoFormat = 1;
                        }
                    }
                }

                encoders.add(codecString);
            } else {
                decoders.add(codecString);
            }
        }
        
        // toArray fills these presized arrays, so each one has exactly as many entries as its
        // list.
        String[] videoCodecs = new String[encoders.size()];
        String[] videoDecoders = new String[decoders.size()];
        videoInfo.setVideoMediaEncoderInfo(encoders.toArray(videoCodecs));
        videoInfo.setVideoMediaDecoderInfo(decoders.toArray(videoDecoders));

        try {
            // Set avc encoder info
            if (avcMediaInfo != null) {
                videoInfo.setVideoEncoderName(avcMediaInfo.getName());
                MediaCodec mediaCodec = MediaCodec.createByCodecName(avcMediaInfo.getName());
                if (mediaCodec != null) {
                    // MediaCodec.getCodecInfo exists only from API 18, so older devices record the
                    // codec's toString instead.
                    if (Build.VERSION.SDK_INT < 18) {
                        videoInfo.setAvcMediaCodecInfoByName(mediaCodec.toString());
                    } else {
                        videoInfo.setAvcMediaCodecInfoByName(mediaCodec.getCodecInfo().getName());
                    }
                    mediaCodec.release();
                } else {
                    severity = 2;
                    logger.error("MediaCodec.createByCodecName return null: %s", avcMediaInfo.getName());
                }
            }
            
            // Set avc encoder info by type
            MediaCodec mediaCodec = MediaCodec.createEncoderByType(mimeType);
            if (mediaCodec != null) {
                if (Build.VERSION.SDK_INT < 18)
                    videoInfo.setAvcMediaCodecInfoByType(mediaCodec.toString());
                else
                    videoInfo.setAvcMediaCodecInfoByType(mediaCodec.getCodecInfo().getName());
                mediaCodec.release();
            } else {
                severity = 2;
                logger.error("MediaCodec.createEncoderByType return null: %s", mimeType);
            }
            
            // Set avc encoding supported parameters info
            try {
                // When no AVC encoder was found, codecInfo is null here and the call below throws,
                // which the inner catch records as severity 2.
                MediaCodecInfo codecInfo = avcMediaInfo;
                CodecCapabilities codecCaps = codecInfo.getCapabilitiesForType(mimeType);
                if (codecCaps != null) {
                    videoInfo.setSupportedColorFormats(codecCaps.colorFormats);
                    List<String> profiles = new ArrayList<String>(codecCaps.profileLevels.length);
                    for (int i = 0; i < codecCaps.profileLevels.length; i++)
                        profiles.add(codecCaps.profileLevels[i].profile + "-" + codecCaps.profileLevels[i].level);
                    videoInfo.setSupportedProfileLevels(profiles);
                } else {
                    severity = 1;
                    logger.warn("No capabilities found for codec: %s", avcMediaInfo.getName());
                }
            } catch (Exception e) {
                severity = 2;
                logger.error("getCapabilitiesForType exception: %s", e.getMessage());
            }
        } catch (Exception e) {
            severity = 2;
            logger.error("Get MediaCodec failed: %s", e.getMessage());
        }
        
        return severity;
    }
    
    /**
     * Returns the directory prefix for output files; the file name is appended directly, so a path
     * set through setVideoOutputPath needs a trailing separator.
     */
    private String getVideoRootPath() {
        if (videoOutputPath != null)
            return videoOutputPath;
        else
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }
    
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private boolean initCamera(int camId) {
        if (!FlyCameraUtil.hasCamera(camId) || mSurfaceview == null ) {
            return false;
        }
        
        // Releases any camera left open by an earlier call, so that only one is held at a time.
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
        try {
            if (camId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                mCamera = Camera.open(FlyCameraUtil.findFrontFacingCamera());
            } else {
                mCamera = Camera.open(FlyCameraUtil.findBackFacingCamera());
            }
            // An IOException from setPreviewDisplay and a RuntimeException from Camera.open are
            // both caught here.
            mCamera.setPreviewDisplay(mSurfaceHolder);
        } catch (Exception e) {
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
            logger.error("setPreviewDisplay failed: %s", e.getMessage());
            severity = 2;
            return false;
        }
        
        try {
            if (mCamera != null) {
                Parameters cameraParams = mCamera.getParameters();
                
                Point bestFitResolution = FlyCameraUtil.getBestFitResolution(cameraParams, wantedVideoWidth, wantedVideoHeight);
                // A missing or zero-sized preview size cannot be passed to setPreviewSize, so the
                // camera is released and the test fails.
                if (bestFitResolution == null || bestFitResolution.x == 0 || bestFitResolution.y == 0) {
                    mCamera.release();
                    mCamera = null;
                    logger.error("Get getBestFitResolution failed: %d x %d", 
                            bestFitResolution == null ? 0 : bestFitResolution.x, 
                            bestFitResolution == null ? 0 : bestFitResolution.y);
                    severity = 2;
                    return false;
                }
                
                // Check if pixel format supported
                boolean isSupported = false;
                // The preview callback data must be in pixelFormat (NV21 by default), so a camera
                // without that format fails the test.
                for (Integer fmt : cameraParams.getSupportedPreviewFormats()) {
                    if (fmt == pixelFormat) {
                        isSupported = true;
                        logger.info("Selected pixel format: %d for camera: %d", fmt, camId);
                    }
                }
                if (!isSupported) {
                    mCamera.release();
                    mCamera = null;
                    logger.error("initCamera failed when get supported formats!");
                    severity = 2;
                    return false;
                }
                
                // Picks the range that contains cameraMaxFps with the smallest maximum, and the
                // largest minimum among ties. With ranges [15000,15000], [15000,30000] and
                // [30000,30000], the first is skipped because its maximum is below 30000, the
                // second sets [15000,30000], and the third narrows it to [30000,30000].
                int wantedMaxFps = Integer.MAX_VALUE;
                int wantedMinFps = 0;
                int bestFitMaxFps = 0;
                int bestFitMinfps = 0;
                
                for (int[] range : cameraParams.getSupportedPreviewFpsRange()) {
                    if (range.length > 1) {
                        if (range[1] <= wantedMaxFps && range[1] >= cameraMaxFps
                                && range[0] >= wantedMinFps && range[0] <= cameraMaxFps) {
                            wantedMaxFps = range[1];
                            wantedMinFps = range[0];
                        }
                        // Also tracks the range with the highest maximum as a fallback; in the
                        // example above that is [15000,30000], since the third range's maximum is
                        // not higher.
                        if (range[1] > bestFitMaxFps) {
                            bestFitMaxFps = range[1];
                            bestFitMinfps = range[0];
                        }
                    }
                }
                if (wantedMaxFps == Integer.MAX_VALUE) {
                    // Not found supported range, use best fit one;
                    wantedMaxFps = bestFitMaxFps;
                }
                // This fallback also applies when a matching range had a minimum of 0, which then
                // takes the fallback range's minimum.
                if (wantedMinFps == 0) {
                    wantedMinFps = bestFitMinfps;
                }
                
                logger.info("Selected FPS range: [%d-%d] for camera: %d", wantedMinFps, wantedMaxFps, camId);
                
                List<String> flashModes = cameraParams.getSupportedFlashModes();
                if (flashModes != null && flashModes.contains(Parameters.FLASH_MODE_OFF))
                    cameraParams.setFlashMode(Parameters.FLASH_MODE_OFF);
                
                List<String> focusModes = cameraParams.getSupportedFocusModes();
                if (focusModes != null && focusModes.contains(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
                    cameraParams.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                
                cameraParams.setPreviewFormat(pixelFormat);
                cameraParams.setPreviewSize(bestFitResolution.x, bestFitResolution.y);
                cameraParams.setPreviewFpsRange(wantedMinFps, wantedMaxFps);

                // Rotates only the on-screen preview; the frames delivered to onPreviewFrame keep
                // the sensor orientation.
                mCamera.setDisplayOrientation(90);
                mCamera.setPreviewCallback(this); // Camera.PreviewCallback
                // Nothing in cameraParams takes effect until this call, so every setter above must
                // come before it.
                mCamera.setParameters(cameraParams);
                return true;
            }
        } catch (Exception e) {
            severity = 2;
            logger.error("initCamera exception: " + e.getMessage());
            return false;
        }
        
        return false;
    }
    
    /**
     * Checks a format against the list that getVideoCodecInfo stored, so it is only meaningful
     * after that step has run.
     */
    private boolean isColorFormatSupported(int colorFormat) {
        if (videoInfo != null) {
            for (int fmt : videoInfo.getSupportedColorFormats()) {
                if (fmt == colorFormat)
                    return true;
            }
        }
        
        return false;
    }
    
    @SuppressLint("DefaultLocale")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)  // For MediaCodec
    private int testAvcEncoding(int testColorFormat, int testMode, boolean silentTest) {
        if (android.os.Build.VERSION.SDK_INT < 16) {
            return severity;
        }
        
        logger.info("Enter testAvcEncoding, colorFormat=%d, testMode=%d", testColorFormat, testMode);
        
        final int VIDEO_FRAMES = 24;  // Encode the frames
        int w = encodingVideoWidth;
        int h = encodingVideoHeight;
        // With cameraMaxFps = 30000 this gives 30 frames per second.
        int frameRate = cameraMaxFps / 1000;  // Camera fps is scaled by 1000
        
        AvcEncoder encoder = new AvcEncoder();
        try {
            encoder.setTestColorFormat(testColorFormat);
            encoder.setTestMode(testMode);
            if (!encoder.initWriter(w, h, frameRate, false)) {
                if (silentTest)
                    logger.info("AvcEncoder initWriter failed!");
                else {
                    logger.error("AvcEncoder initWriter failed!");
                    severity = 2;
                }
                return severity;
            }
            
            int encoderColorFormat = encoder.getColorFormat();
            // Only the planar and semi-planar formats have test images below, so any other format
            // the encoder chose ends the test.
            if (encoderColorFormat != MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                    && encoderColorFormat != MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                if (silentTest)
                    logger.info("encoderColorFormat not supported: %d", encoderColorFormat);
                else {
                    logger.error("encoderColorFormat not supported: %d", encoderColorFormat);
                    severity = 2;
                }
                encoder.close();
                return severity;
            }
            
            // The name includes the color format and mode, so each run in startTest writes its own
            // file, for example root + "video_<format>_<mode>.mp4".
            String path = String.format("%svideo_%d_%d.mp4", getVideoRootPath(), encoderColorFormat, testMode);
            if (!encoder.open(path)) {
                if (silentTest)
                    logger.info("AvcEncoder open failed: file=%s, colorFmt=%d", path, encoderColorFormat);
                else {
                    logger.error("AvcEncoder open failed: file=%s, colorFmt=%d", path, encoderColorFormat);
                    severity = 2;
                }
                encoder.close();
                encoder.destroyWriter();
                return severity;
            }
            
            // The start time is taken after open succeeds, so it marks the first frame offered to
            // the encoder.
            encoder.setStartTimestamp(System.currentTimeMillis());

            if (encoderColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                byte[] yDate = new byte[w * h];
                byte[] uDate = new byte[w * h / 4];
                byte[] vDate = new byte[w * h / 4];
                
                // Create the Y, U and V planes of the test image
                createYuv420TestImage(yDate, uDate, vDate);
                
                // 24 frames with a 50 ms pause each take about 1.2 seconds, which gives the
                // encoder time to produce output before SPS/PPS are read.
                for (int i = 0; i < VIDEO_FRAMES; i++) {
                    encoder.offerEncoder(yDate, uDate, vDate);
                    Thread.sleep(50);
                }
            } else if (encoderColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                // createNV12TestImage returns the interleaved U-then-V layout that the semi-planar
                // encoder format takes.
                byte[] nv21 = createNV12TestImage();
                
                for (int i = 0; i < VIDEO_FRAMES; i++) {
                    encoder.offerEncoder(nv21);
                    Thread.sleep(50);
                }
            }
            
            // The encoder yields SPS/PPS only after it has produced output, so a missing value
            // means the frames produced no encoded data.
            byte[] sps = encoder.getSpsAndPps();
            if (sps == null || sps.length < 1) {
                if (silentTest)
                    logger.info("sps not found!");
                else {
                    logger.error("sps not found!");
                    severity = 1;
                }
            }
        } catch (Exception e) {
            if (silentTest)
                logger.info("testAvcEncoding exception: %s", e.getMessage());
            else {
                logger.error("testAvcEncoding exception: %s", e.getMessage());
                severity = 2;
            }
        }
        
        // Runs after success and after a caught exception. The initWriter return skips it; the
        // color-format return only calls close.
        encoder.close();
        encoder.destroyWriter();
        
        return severity;
    }
    
    /**
     * Waits up to three seconds for the preview surface, then opens the camera, runs the preview
     * for three seconds and stores the sizes of up to three received frames in videoInfo.
     */
    private int testRecording(int cameraId) {
        logger.info("Enter testRecording, cameraId=%d", cameraId);
        
        // Wait for surfaceCreated be true;
        int waitCount = 3;
        // waitCount goes 3, 2, 1 with a one-second sleep after each check and breaks at 0, so the
        // wait lasts at most about three seconds.
        while (!surfaceCreated) {
            if (waitCount-- <= 0)
                break;
            else {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!surfaceCreated) {
            severity = 1;
            logger.warn("surfaceCreated false! cameraId=%d", cameraId);
            return severity;
        }
     
        if (initCamera(cameraId)) {
            // A new list for each camera, filled by onPreviewFrame, so the sizes from the front
            // camera never mix with those from the back camera.
            frameSizeList = new ArrayList<Integer>(3);
            // surfaceDestroyed is synchronized on this same object, so it cannot release mCamera
            // between the null check and startPreview.
            synchronized (this) {
                if (mCamera != null)
                    mCamera.startPreview();
            }
            
            int timeout = 3000;  // Check first 3 frames in 3000ms
            try {
                // Frames arrive through onPreviewFrame while this thread sleeps; for a 640x480
                // NV21 preview each stored size would be 460800 bytes.
                Thread.sleep(timeout);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            
            synchronized (this) {
                if (mCamera != null) {
                    // The callback is cleared before stopping, so no further frames reach
                    // frameSizeList once the camera is released.
                    mCamera.setPreviewCallback(null);
                    mCamera.stopPreview();
                    mCamera.release();
                    mCamera = null;
                }
            }
            
            if (frameSizeList.size() < 1) {
                severity = 1;
                logger.warn("no frame captured: cameraId=%d", cameraId);
            } else
                videoInfo.setCameraFirstThreeFrames(cameraId, frameSizeList);
        }
        
        return severity;
    }
    
    public SimpleLogUtil getLogger() {
        return logger;
    }
    
    public int getSeverity() {
        return severity;
    }
    
    public VideoInfo getVideoInfo() {
        return videoInfo;
    }
    
    /**
     * Runs for each preview frame while the camera set up by initCamera is previewing; it records
     * the byte length of the first three frames and hands each buffer back to the camera.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data == null) {
            logger.error("onPreviewFrame get null data!");
            severity = 2;
            camera.addCallbackBuffer(data);
            return;
        }
        
        try {
            // frameSizeList is created in testRecording just before startPreview; the catch keeps
            // an exception here out of the camera callback.
            if (frameSizeList.size() < 3) {
                frameSizeList.add(data.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        camera.addCallbackBuffer(data);
    }
    
    /**
     * Registers this object as the holder's callback so that surfaceCreated and surfaceDestroyed
     * keep the surfaceCreated flag and the camera in step with the surface.
     */
    public void setSurfaceView(SurfaceView surfaceView) {
        this.mSurfaceview = surfaceView;
        
        if (mSurfaceview != null) {
            this.mSurfaceHolder = mSurfaceview.getHolder();
            this.mSurfaceHolder.addCallback(this);
        }
    }
    
    public void setVideoOutputPath(String videoOutputPath) {
        this.videoOutputPath = videoOutputPath;
    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int startTest() {
        getStaticVideoInfo(Camera.CameraInfo.CAMERA_FACING_FRONT);
        getStaticVideoInfo(Camera.CameraInfo.CAMERA_FACING_BACK);
        getVideoCodecInfo();
        
        if (mSurfaceview != null) {
            // A view whose surface is already valid skips the wait in testRecording.
            if (mSurfaceHolder.getSurface() != null && mSurfaceHolder.getSurface().isValid())
                surfaceCreated = true;
            
            testRecording(Camera.CameraInfo.CAMERA_FACING_FRONT);
            testRecording(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
        
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            // The format the encoder picks when none is forced is tested first, and in each mode;
            // only mode 0 can raise severity, the others run silently.
            int defaultFmt = getDefaultColorFormat();
            int nextFmt;
            // nextFmt is the other of the two supported formats; a default of 0 from a failed
            // probe also leads to semi-planar.
            if (defaultFmt == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)
                nextFmt = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
            else
                nextFmt = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
            testAvcEncoding(defaultFmt, 0, false);
            testAvcEncoding(defaultFmt, 1, true);
            testAvcEncoding(defaultFmt, 2, true);
            
            if (isColorFormatSupported(nextFmt)) {
                testAvcEncoding(nextFmt, 0, true);
                testAvcEncoding(nextFmt, 1, true);
                testAvcEncoding(nextFmt, 2, true);
            } else {
                logger.error("Next format %d not supported", nextFmt);
            }
        }
        
        return severity;
    }
    
    /**
     * Releases any camera that initCamera left open, without touching the preview callback or the
     * surface state.
     */
    public void stopTest() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private int getDefaultColorFormat() {
        int videoColorFormat = 0;
        if (android.os.Build.VERSION.SDK_INT < 16) {
            return videoColorFormat;
        }
        
        int w = encodingVideoWidth;
        int h = encodingVideoHeight;
        int frameRate = cameraMaxFps / 1000;
        
        AvcEncoder encoder = new AvcEncoder();
        try {
            if (!encoder.initWriter(w, h, frameRate, false)) {
                logger.warn("getDefaultColorFormat init failed!");
                severity = 1;
                return videoColorFormat;
            }
            
            videoColorFormat = encoder.getColorFormat();
        } catch (Exception e) {
            logger.error("testAvcEncoding exception: %s", e.getMessage());
            severity = 2;
        }
        
        // The encoder is only initialized and never opened, so it is closed here without
        // destroyWriter.
        encoder.close();
        return videoColorFormat;
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
        logger.info("surfaceChanged");
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        logger.info("surfaceCreated");
        // Lets the waiting loop in testRecording continue; volatile makes the write visible to
        // that loop.
        surfaceCreated = true;
    }
    
    @Override
    public synchronized void surfaceDestroyed(SurfaceHolder surfaceholder) {
        logger.info("surfaceDestroyed");
        
        surfaceCreated = false;
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
