/*
 * Captures the screen through an H.264 ("video/avc") MediaCodec encoder and hands the encoded
 * frames to an EncodedFrameListener. setupEncoder looks for an encoder that supports the type.
 * setEncoderParam and setBitrate supply the values that run() reads, so they must be set before
 * start(). start() spawns a thread whose run() configures the codec with a surface input and
 * mirrors a virtual display onto it. It then calls drainEncoder for as long as encoderRunning is
 * true. drainEncoder splits codec-config output into SPS and PPS for the listener, puts the config
 * in front of IDR/SEI frames, timestamps frames relative to a start time taken from the
 * compressed-data receiver, and holds frames back while paused. stop() clears the running flag and
 * releases the virtual display, and the thread then releases the codec.
 */
package com.lorvalio.ysmplayer.recorder;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 
 * 屏幕捕获
 *
 */
public class ScreenEncoder implements Runnable {
	
    /**
     * Used both as the log tag and as the name of the virtual display.
     */
    private static String TAG = ScreenEncoder.class.getName();
    private final static String mimeType = "video/avc";
    private String encoderName; // 编码器名称
    /**
     * Static, so it is shared by all instances and holds whatever setupEncoder found most
     * recently.
     */
    public static String lastUsedEncoderName; // 用于编码的codec
    protected boolean encoderRunning; // 编码线程运行状态
    private MediaCodec mediaCodec; // 编码器
    private MediaFormat outputMediaFormat; // 编码后数据格式
    private int inputWidth; // 编码输入图像宽度
    private int inputHeight; // 编码输入图像高度
    private int bitrate = 800000; // 编码码率，bps
    /**
     * Passed as KEY_I_FRAME_INTERVAL, so a key frame is requested every 2 seconds.
     */
    private int keyframeInterval = 2; // 关键帧间隔，秒
    private int frameRate; // 帧率，fps
    /**
     * Reused output array that grows to fit frame plus config bytes and never shrinks.
     */
    private byte[] outData;
    /**
     * Raw codec-config bytes with their start codes; while empty, frames are sent without a config
     * prefix.
     */
    private byte[] spsAndpps = new byte[0]; // SPS/PPS参数集
    private Context context;
    /**
     * Values of zero or less mean no start time yet, and encoded frames are dropped until run()
     * obtains one from the receiver.
     */
    private long videoStartTimestamp = -1; // 起始时间戳，毫秒
    private EncodedFrameListener frameListener; // 编码回调接口
    protected boolean isPause; // 是否暂停发送
    /**
     * Set by resume(); drainEncoder clears isPause only when this is true and a key frame arrives.
     */
    protected boolean resumeCalled;
    /**
     * Despite the name, holds the first frame's presentationTimeUs divided by 1000, i.e.
     * milliseconds.
     */
    private long firstPresentationTimeUs = -1; // 第一帧pts，毫秒
    private long firstTimestamp = -1; // 第一帧对应的时间戳，毫秒
    private long stStartTime; // 统计开始时间
    private long stTotalFrameAvailable; // 统计帧总数
    private VirtualDisplay virtualDisplay;
    private Surface inputSurface; // 编码器输入Surface
    private Thread encoderThread; // 编码线程
    private IFlyMediaCompressedDataReceiver compressedDataReceiver;

    public ScreenEncoder(Context context,IFlyMediaCompressedDataReceiver compressedDataReceiver) {
        this.context = context;
		this.compressedDataReceiver = compressedDataReceiver;
    }
    
    public boolean setupEncoder() {
        boolean bAvcSupport = false;
        
        MediaCodecInfo oCodecInfo = null;
        
        // The loop condition also checks oCodecInfo, so scanning stops at the first encoder that
        // lists the type.
        for (int i = 0, numCodecs = MediaCodecList.getCodecCount(); i < numCodecs && null == oCodecInfo; i++) 
        {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder()){
                continue;
            }
            
            String[] types = info.getSupportedTypes();
            boolean found = false;
            
            // Exact string match against each supported type; the break ends the search once
            // found.
            for (int j = 0; j < types.length && !found; j++){
                if (types[j].equals(mimeType)) {
                    found = true;
                    break;
                }
            }
            
            if (!found){
                continue;
            }
            
            oCodecInfo = info;
        }
        
        if (oCodecInfo == null)
        {
            Log.e(TAG, "codecInfo not found for: " + mimeType);
            bAvcSupport = false;
        }
        else
        {
            // Records the name both per instance and in the static field for getEncoderName().
            encoderName = oCodecInfo.getName();
            lastUsedEncoderName = encoderName;
            Log.i(TAG, "Found " + encoderName +" supporting " + mimeType + " encode " + oCodecInfo.isEncoder());
            bAvcSupport = true;
        }
        
        return bAvcSupport;
    }
    
    /**
     * run() reads these fields when it configures the codec, so they must be set before start().
     */
    public void setEncoderParam(int width, int height,int fps)
    {
    	inputWidth = width;
    	inputHeight = height;
    	frameRate = fps;
    }
    
    public static String getEncoderName() {
        return lastUsedEncoderName;
    }
    
    public byte[] getSpsAndPps() {
        return spsAndpps;
    }
    
    public void setBitrate(int bandwidth) {
        this.bitrate = bandwidth;
    }
    
    public void setStartTimestamp(long timestamp) {
        this.videoStartTimestamp = timestamp;
    }
    
    public void setFrameListener(EncodedFrameListener listener) { this.frameListener = listener; }
    
    /**
     * Prefers the format captured on INFO_OUTPUT_FORMAT_CHANGED, falls back to asking a live
     * codec, and returns null when no codec exists.
     */
    public MediaFormat getOutputFormat() {
        if (outputMediaFormat != null)
            return outputMediaFormat;
        else if (mediaCodec != null)
            return mediaCodec.getOutputFormat();
        else 
            return null;
    }
    
    /**
     * Order matters: createInputSurface is valid only after configure and before start, and the
     * virtual display needs that surface to render the screen into the encoder.
     */
    private void prepareEncoder(int width, int height, int bitRate) throws Exception {
        MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyframeInterval);
        mediaCodec = MediaCodec.createEncoderByType(mimeType);
        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        Log.i(TAG, String.format("Config MediaCodec:size=%dx%d bps=%d fps=%d", width, height, bitrate, frameRate));
        
        DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        inputSurface = mediaCodec.createInputSurface();
        // The virtual display is sized to the encoder input at density 1, so its content is drawn
        // straight into the codec's surface.
        virtualDisplay = dm.createVirtualDisplay(TAG, width, height, 1, inputSurface, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC);
        
        mediaCodec.start();
    }
    
    /**
     * stop and release sit in separate try blocks so that a failing stop still lets release run;
     * the virtual display is released in stop(), not here.
     */
    private void releaseEncoder() {
        Log.i(TAG, "releaseEncoder");
        if (mediaCodec != null) {
            try {
                mediaCodec.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mediaCodec.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            mediaCodec = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        
    }
    
    /**
     * Joining the previous thread first makes sure its run() has released the old codec before a
     * new one is created; the result is true even if already running.
     */
    public boolean start() {
        if (encoderRunning) {
            Log.w(TAG, "Encoder already started.");
        } else {
            if (encoderThread != null) {
                try {
                    encoderThread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            encoderRunning = true;
            encoderThread = new Thread(this);
            encoderThread.start();
            Log.i(TAG, "Start encoder success.");
        }
        
        return true;
    }
    
    /**
     * Only clears the flag; the encoder thread leaves its loop after the current drain and
     * releases the codec itself. Resetting the timestamps makes the next session set a new time
     * base.
     */
    public void stop() {
        if (!encoderRunning)
            return;
        encoderRunning = false;
        videoStartTimestamp = -1;
        firstPresentationTimeUs = -1;

        if (virtualDisplay != null) {
            try {
            	virtualDisplay.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
            virtualDisplay = null;
        }
    }
    
    public boolean isEncoderRunning() { return encoderRunning; }
    
    /**
     * run() passes endOfStream false, so each call drains whatever output is ready and returns
     * when the codec has none.
     */
    private void drainEncoder(boolean endOfStream, MediaCodec.BufferInfo mBufferInfo)
    {
        if (endOfStream) {
            mediaCodec.signalEndOfInputStream();
        }
        
        ByteBuffer[] encoderOutputBuffers = mediaCodec.getOutputBuffers();
        
        while (encoderRunning) {
            // Waits up to 5000 microseconds (5 ms) for an output buffer.
            int encoderStatus = mediaCodec.dequeueOutputBuffer(mBufferInfo, 5000);
            // Without end of stream, returning here lets run() recheck the start timestamp; with
            // end of stream the loop keeps polling until the EOS flag arrives.
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet
                if (!endOfStream) {
                    // out of while
                    break;
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                Log.w(TAG, "Output buffer changed!");
                // The buffer array must be fetched again after this status, or later indices would
                // point into stale buffers.
                encoderOutputBuffers = mediaCodec.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                Log.w(TAG, "Media format changed!");
                outputMediaFormat = mediaCodec.getOutputFormat();
            
            } else if (encoderStatus < 0) {
                // let's ignore it
                Log.w(TAG, "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
            } else { // encoderStatus >= 0
                ByteBuffer encoderOutputBuffer = encoderOutputBuffers[encoderStatus];
                if (encoderOutputBuffer == null) {
                    Log.e(TAG, "encoderOutputBuffer " + encoderStatus + " was null");
                    break;
                } else {
	                // Delivery resumes only on a key frame that comes after resume(), so the
	                // receiver restarts on a frame it can decode on its own.
	                if (isPause && (mBufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0 && resumeCalled) {
	                    isPause = false;
	                    resumeCalled = false;
	                }
	
	                // Restricts the buffer to this frame's valid bytes so the get calls below read
	                // exactly size bytes.
	                encoderOutputBuffer.position(mBufferInfo.offset);
	                encoderOutputBuffer.limit(mBufferInfo.offset + mBufferInfo.size);
	                int size = mBufferInfo.size;
                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // SPS/PPS参数集
                        spsAndpps = new byte[size];
                        encoderOutputBuffer.get(spsAndpps);
                        
                        Log.i(TAG, "Got config bytes: " + spsAndpps.length + " " + Arrays.toString(spsAndpps));
                        // 从参数集中拆分出SPS和PPS
                        ByteBuffer sps = ByteBuffer.allocate(size);
                        ByteBuffer pps = ByteBuffer.allocate(size);
                        
                        ByteBuffer writeBuff = null;
                        // Counts consecutive zero bytes; two or more zeros followed by a 1 form a
                        // start code, and fewer are treated as data.
                        int numAnnInde = 0;
                        boolean foundStartCode = false;
                        
                        for (int i = 0; i < spsAndpps.length; ++i) {
                            if (0 == spsAndpps[i]) {
                                // 不一定是分隔符
                                ++numAnnInde;
                                continue;
                            }
                            
                            // 找到一个分隔符
                            if (1 == spsAndpps[i] && numAnnInde >= 2) {
                                foundStartCode = true;
                                numAnnInde = 0;
                                writeBuff = null;
                                continue;
                            }
                            
                            // 此处是数据
                            if (foundStartCode && (numAnnInde > 0) &&
                                    null != writeBuff) {
                                while(numAnnInde > 0) {
                                    writeBuff.put(spsAndpps[i - numAnnInde]);
                                    --numAnnInde;
                                }
                            } else {
                                numAnnInde = 0;
                            }
                            
                            // Example: 00 00 00 01 67 … gives numAnnInde 3, then a start code,
                            // then 0x67 & 0x1F = 7, so SPS; 0x68 gives 8, so PPS.
                            if (foundStartCode && null == writeBuff) {
                                // 找到头了
                                if ((spsAndpps[i] & 0x1F) == 7) {
                                    //SPS
                                    writeBuff = sps;
                                } else if ((spsAndpps[i] & 0x1F) == 8 ) {
                                    //PPS
                                    writeBuff = pps;
                                }
                            }
                            
                            if(foundStartCode && null != writeBuff) {
                                writeBuff.put(spsAndpps[i]);
                            } 

                        }
                        
                        // Flip switches each buffer from writing to reading, so remaining() equals
                        // the number of bytes collected.
                        sps.flip();
                        pps.flip();
                        
                        byte[] byteSPS = new byte[sps.remaining()];
                        byte[] bytePPS = new byte[pps.remaining()];
                        sps.get(byteSPS);
                        pps.get(bytePPS);
                    
                        // The listener receives SPS and PPS without start codes.
                        frameListener.avcParametersSetsEstablished(byteSPS, bytePPS);
                        
                    } else {
	                    if (outData == null || outData.length < mBufferInfo.size + spsAndpps.length)
	                        outData = new byte[mBufferInfo.size + spsAndpps.length];
	                    
	                    if (spsAndpps.length > 0) {
	                    	int total = 0;
	                        // 关键帧前插入SPS/PPS
	                    	if(size > 5){
	                    		total = 5;
		                        encoderOutputBuffer.get(outData, 0, total);

		                        byte type = (byte) (outData[4] & 0x1F);
		                        // For IDR (5) or SEI (6), the 5 header bytes are moved past room
		                        // for the config, and the config is copied in front. Example:
		                        // config 30 bytes and frame 1000 bytes give the config in 0–29,
		                        // the header in 30–34, the rest read from 35, and size 1030.
		                        if (type == 0x05 || type == 0x06) {
		                            System.arraycopy(outData, 0, outData, spsAndpps.length, total);
		                            System.arraycopy(spsAndpps, 0, outData, 0, spsAndpps.length);
		                            total += spsAndpps.length;
		                            size += spsAndpps.length;
		                        }
	                    	}
	                    	// Reads the remaining size - total bytes, which is always the frame's
	                    	// original size minus the bytes already read.
	                    	encoderOutputBuffer.get(outData, total, size - total);
	                    } else
	                        encoderOutputBuffer.get(outData, 0, size);

	                    	
	                    // Dropped frames are still counted for the FPS log, and their buffers are
	                    // still released.
	                    if (videoStartTimestamp <= 0 || isPause) {
	                        // 没设置起始时间戳或暂停状态，直接丢弃
	                    } else {
	                        long ts = 0;
	                        // The first delivered frame anchors codec time to wall-clock time.
	                        // Example: start 10000, first frame at wall 10500 with pts 2000 ms
	                        // gives ts 500; a later pts of 2033 gives 33 + 10500 - 10000 = 533.
	                        if (firstPresentationTimeUs < 0) {
	                            // 第一帧
	                            firstPresentationTimeUs = mBufferInfo.presentationTimeUs / 1000;
	                            firstTimestamp = System.currentTimeMillis();
	                            ts = firstTimestamp - videoStartTimestamp;
	                        } else {
	                            // 计算时间戳
	                            ts = mBufferInfo.presentationTimeUs / 1000 - firstPresentationTimeUs + firstTimestamp - videoStartTimestamp;
	                        }
	                        
	                        // Frames that would come before the start time are not delivered.
	                        if (ts >= 0)
	                            frameListener.frameReceived(outData, size, ts, (mBufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0);
	                    }
	                    
	                    // 帧率计数
	                    if (stStartTime <= 0) {
	                        stStartTime = System.currentTimeMillis();
	                    } else {
	                        long pastTime = System.currentTimeMillis() - stStartTime;
	                        if (pastTime > 3000) {
	                            // 每隔3秒统计一次
	                            float fps = stTotalFrameAvailable * 1000.0f / pastTime;
	                            Log.i(TAG, String.format("Encoder FPS: %.2f", fps));
	                            stTotalFrameAvailable = 0;
	                            stStartTime = System.currentTimeMillis();
	                        }
	                    }
	                    
	                    ++stTotalFrameAvailable;
                    }
                    // Returns the buffer to the codec; false because the output is not rendered to
                    // a surface.
                    mediaCodec.releaseOutputBuffer(encoderStatus, false);
                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        if (!endOfStream) {
                            Log.w(TAG, "reached end of stream unexpectedly");
                        }
                        break;      // out of while
                    }
                }
                

            }
        }
    }

    @Override
	public void run() {
        // Clears config left from an earlier session so its SPS/PPS are not put in front of the
        // new stream's frames.
        spsAndpps = new byte[0];
        
        try {
            prepareEncoder(inputWidth, inputHeight, bitrate);
        } catch (Exception e) {
            e.printStackTrace();
            // On setup failure the codec is released, the listener gets -1, and the thread ends.
            releaseEncoder();
            Log.e(TAG, "Config MediaCodec failed: " + e.getMessage());
            if (frameListener != null) {
                frameListener.encodeError(-1);
            }
            
            return;
        }
        
        stTotalFrameAvailable = 0;
        stStartTime = 0;
        // A single BufferInfo is reused for every dequeue.
        MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();

        while (encoderRunning) {

            // Polls the receiver each pass until it accepts video and reports a start time above
            // zero; until then frames are dropped.
            if (videoStartTimestamp <= 0 && compressedDataReceiver.canReceiveVideoData() && compressedDataReceiver.getVideoStartTime() > 0) {
                videoStartTimestamp = compressedDataReceiver.getVideoStartTime();
                Log.i(TAG, "videoStartTimestamp : "+videoStartTimestamp);
            }
            
            try {
                drainEncoder(false, mBufferInfo);
            } catch (Throwable e) {
            	e.printStackTrace();
                if (frameListener != null) {
                    frameListener.encodeError(-2);
                }
            }
        }
        encoderRunning = false;
        releaseEncoder();
        Log.i(TAG, "Surface encoder thread exit.");
    }
    
    /**
     * Takes effect at once; clearing resumeCalled keeps an earlier resume() from ending this
     * pause.
     */
    public void pause() {
        // 暂停
        isPause = true;
        resumeCalled = false;
    }
    
    /**
     * Only marks the request; drainEncoder clears isPause at the next key frame.
     */
    public void resume() {
        resumeCalled = true;
    }
}
