/*
 * Wraps an Android MediaCodec H.264 encoder. initWriter picks the first encoder that lists
 * video/avc, chooses a YUV 4:2:0 input layout, sets vendor padding and UV-swap flags, and, unless
 * encoderOnly is set, creates a native file writer. open starts the codec and a thread running
 * run(), which drains encoded output, pulls SPS/PPS out of the codec config data, puts that config
 * in front of IDR frames and passes frames to frameListener. By default frameListener is this
 * object, which forwards frames to the native writer. The expected call order is initWriter, open,
 * setStartTimestamp, the offerEncoder calls, close, then destroyWriter.
 */
package com.lorvalio.ysmplayer.recorder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AvcEncoder implements EncodedFrameListener, Runnable {
	private static String TAG = AvcEncoder.class.getName();
	static {
        try {
            System.loadLibrary("audiomixer");
        } catch (Throwable e) {
        	Log.i(TAG, "loadLibrary failed: "+e.getMessage());
        }
	}
	
	
	/**
	 * Static, so it is shared by all instances and holds the name chosen by the most recent
	 * successful encoder lookup in initWriter.
	 */
	public static String lastUsedEncoderName = null;
	/**
	 * Defaults to this object, so encoded frames reach the native writer through frameReceived
	 * unless setFrameListener replaces it.
	 */
	private EncodedFrameListener frameListener = this;
	private MediaCodec mediaCodec = null;
	/**
	 * Lock shared by close and the drain thread so that the codec is never stopped or released
	 * while run() is dequeuing from it.
	 */
	private Object mediaCodecSyncObj = new Object();
	private String mimeType = "video/avc";
	private String encoderName = null;
	private int testMode = 0;						//for testing: 1=mtk, 2=qcom
	private int testColorFormat = 0;
	/**
	 * Holds the raw codec config bytes, start codes included; open clears it and run() fills it,
	 * then puts it in front of every IDR frame.
	 */
	private byte[] spsAndpps = new byte[0];
	/**
	 * Output scratch buffer reused across frames; it is only ever replaced by a larger one.
	 */
	byte[] outData = null;
	private boolean encoderOnly = false;
	
	private boolean fileOpened = false;

	private int uvPaddingSizePerLine = 0;			//mtk
	private byte[] uvPaddingPerLine = null;
	private int yuvPaddingSizeTotal = 0;
	private int uvPlanePaddingSize = 0;				//qcom
	private byte[] uvPlanePadding = null;
	
	/**
	 * A negative value means no start time is set yet; offers are dropped and the drain loop idles
	 * until it is set.
	 */
	private long videoStartTimestamp = -1;
	
	
	private int outputWidth = 0;
	private int outputHeight = 0;
	private int stride = 0;
	private int sliceHeight = 0;
	private int frameRate = 0;
	private int keyframeInterval = 5;				//sec
	private int bitrate = 800*1000;
	private BufferedOutputStream outputStream;
	
	/**
	 * Stays -1 when encoderOnly is set or before initWriter creates a native writer.
	 */
	private int writerId = -1;
	private int colorFormat = 0;
	private boolean swapUVPlane = false;			//swap UV plane for semi-planer format? 
	
	private native int n_CreateVideoFileWriter();
	private native void n_DestroyWriter(int writerId);
	private native int n_GetFps(int writerId);
	private native void n_SetCodecInfo(int writerId, int width, int height, int fps, int keyFrameInterval);
	private native int n_OpenFile(int writerId, String fileName);
	private native void n_WriteCompressedVideoData(int writerId, byte[] inBuffer, int size, long timestampMs, boolean isKeyFrame);
	private native void n_CloseFile(int writerId);
	
	
	
	/**
	 * Has no effect until initWriter has set encoderName, and vendor padding is only used below
	 * JELLY_BEAN_MR2. For MediaTek, each chroma row gets (width%32)/2 zero bytes; for example
	 * width 360 gives 4 bytes, and height 240 gives 4*240 = 960 bytes in all.
	 */
	private void calculatePadding()
	{
		if (encoderName != null)
		{
			Log.i(TAG,"testMode: "+testMode);
			// testMode 1 forces the MediaTek layout whatever the encoder name, but still only on
			// older API levels.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && ((encoderName.contains("OMX.MTK") && testMode == 0) || testMode == 1)) {
				//MediaTek encoder needs padding
				uvPaddingSizePerLine	= (outputWidth%32)/2;
				if (uvPaddingSizePerLine > 0) {
					uvPaddingPerLine	= new byte[uvPaddingSizePerLine];
					Arrays.fill(uvPaddingPerLine, (byte) 0);
				} else 
					uvPaddingPerLine	= null;
				uvPlanePaddingSize		= 0;
				yuvPaddingSizeTotal		= uvPaddingSizePerLine * outputHeight;
			} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && ((encoderName.contains("OMX.qcom.") && testMode == 0) || testMode == 2)) {
				//QualComm encoder needs padding U/V at end.
				uvPlanePaddingSize		= (2048-(outputWidth*outputHeight)%2048)%2048;
				uvPlanePadding			= new byte[uvPlanePaddingSize];
				yuvPaddingSizeTotal		= uvPlanePaddingSize;
			} else {
				uvPlanePaddingSize		= 0;
				uvPaddingSizePerLine	= 0;
				yuvPaddingSizeTotal		= 0;
				uvPaddingPerLine		= null;
			}
		}
	}
	
	public static String getEncoderName()
	{
		return lastUsedEncoderName;
	}
	
	//return value: true if succ
	public boolean initWriter(int width, int height, int realFps, boolean encoderOnly)
	{
		//find an encoder supporting mimeType
		int codecCount				= MediaCodecList.getCodecCount();
		MediaCodecInfo codecInfo	= null;
		// Stops at the first encoder whose supported types include mimeType; codec order comes
		// from MediaCodecList.
		for (int i = 0; i < codecCount && codecInfo == null; i++)
		{
			MediaCodecInfo codec	= MediaCodecList.getCodecInfoAt(i);
			if (!codec.isEncoder())
				continue;
			
			String [] types			= codec.getSupportedTypes();
			boolean found			= false;
			for (int j = 0; j < types.length && !found; j++)
			{
				if (types[j].equals(mimeType))
					found			= true;
			}
			
			if (found)
				codecInfo			= codec;
		}
		if (codecInfo == null) {
			Log.e(TAG, "codecInfo not found for: "+mimeType);
			return false;
		}
		
		encoderName				= codecInfo.getName();
		lastUsedEncoderName		= encoderName;
		Log.i(TAG, "Found "+encoderName+" supporting "+mimeType+" encode "+codecInfo.isEncoder());
		colorFormat				= 0;
		MediaCodecInfo.CodecCapabilities capabilities;
		try {
			capabilities		= codecInfo.getCapabilitiesForType(mimeType);
		} catch(Exception e) {
			Log.e(TAG, "Encoder "+encoderName+" getCapabilitiesForType "+mimeType+" failed!");
			return false;
		}
		if (capabilities == null) {
			Log.e(TAG, "Encoder "+encoderName+" getCapabilitiesForType "+mimeType+" return null!");
			return false;
		}
		boolean hasSemiPlanar	= false;
		boolean hasPlanar		= false;
		// colorFormat is reset to 0 above and only set after this loop, so the loop always scans
		// every advertised format and just records whether plain planar or semi-planar exists.
		for (int i = 0; i < capabilities.colorFormats.length && colorFormat == 0; i++)
		{
			int fmt				= capabilities.colorFormats[i];
			switch(fmt)
			{
			case CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
				Log.i(TAG, "Found supported color format: "+fmt);
				hasSemiPlanar	= true;
				break;
			case CodecCapabilities.COLOR_FormatYUV420Planar:
				Log.i(TAG, "Found supported color format: "+fmt);
				hasPlanar		= true;
				break;
				
			case CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
			case CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
			case CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
				Log.i(TAG, "Found other supported color format: "+fmt);
				break;
				
			default:
				Log.i(TAG, "Skipping unsupported color format: "+fmt);
				break;
			}
		}
		// Planar is preferred for names containing OMX.BRCM; otherwise semi-planar comes first,
		// then planar.
		if (hasPlanar && encoderName.contains("OMX.BRCM"))
			colorFormat			= CodecCapabilities.COLOR_FormatYUV420Planar;
		else if (hasSemiPlanar)
			colorFormat			= CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
		else if (hasPlanar)
			colorFormat			= CodecCapabilities.COLOR_FormatYUV420Planar;
		
	    this.encoderOnly		= encoderOnly;
		
		// A test override replaces the chosen format even if the encoder did not advertise it.
		if (testColorFormat > 0)
			colorFormat			= testColorFormat;
		
		if (colorFormat == 0) {
			Log.i(TAG, "Expected color format is not supported!");
			return false;
		}

		swapUVPlane				= false;
		// Callers read this flag through needSwapUVPlaneOfNV12Format and swap U and V in their own
		// data; nothing in this class swaps bytes.
		if (encoderName.contains("OMX.k3")) {
			Log.w(TAG,"Swap UV plane!");
			swapUVPlane			= true;
		} else if ((colorFormat == CodecCapabilities.COLOR_FormatYUV420SemiPlanar || colorFormat == CodecCapabilities.COLOR_FormatYCbYCr) && 
					((encoderName.contains("OMX.SEC") && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) || encoderName.contains("OMX.allwinner."))) {
			Log.w(TAG,"Swap UV plane!");
			swapUVPlane			= true;
		}
		
		
		// Creates the native writer only when frames are to be written to a file; a negative id
		// fails initialisation.
		if (!encoderOnly)
		{
			writerId			= n_CreateVideoFileWriter();
			if (writerId < 0) {
				Log.e(TAG, "n_CreateVideoFileWriter return: "+writerId);
				return false;
			}
			Log.i(TAG, "n_CreateVideoFileWriter return: "+writerId);
		}
		
		// Runs after encoderName and writerId are set, so calculatePadding sees the encoder name
		// and n_SetCodecInfo gets a valid writer.
		setEncoderSize(width, height, realFps);
		Log.i(TAG, "Using color format "+colorFormat);
		return true;
	}
	
	public byte[] getSpsAndPps()
	{
		return spsAndpps;
	}
	
	
	public AvcEncoder()
	{
	}

	public void setFrameListener(EncodedFrameListener listener)
	{
		frameListener			= listener;
	}

	//the time when first video raw data received(used to calculate timestamp)
	public void setStartTimestamp(long tm)
	{
		videoStartTimestamp		= tm;
	}
	
	/**
	 * Sets the start back by offset, so a frame offered right away gets a pts of about offset ms.
	 */
	public void updateStartTimestamp(long offset)
	{
		long tm					= System.currentTimeMillis() - offset;
		videoStartTimestamp		= tm;
	}

	public int getVideoFps() 
	{
		// Returns -1 when there is no native writer.
		return !encoderOnly ? n_GetFps(writerId) : -1;
	}
	
	//for testing
	public void setTestMode(int mode) 
	{
		testMode				= mode;
		// Padding is only recomputed here if initWriter has already set encoderName.
		calculatePadding();
	}
	
	public void setTestColorFormat(int fmt) 
	{
		// Only takes effect if it is set before initWriter.
		testColorFormat			= fmt;
	}
	
	
	public void setBitrate(int val)
	{
		bitrate					= val;
	}

	/**
	 * Must run before open, because open reads these sizes and the padding when it configures the
	 * codec.
	 */
	public void setEncoderSize(int width, int height, int fps)
    {
    	outputWidth				= width;
    	outputHeight			= height;
    	stride					= width;
    	sliceHeight				= height;
    	frameRate				= fps;
    	
    	calculatePadding();

    	if (!encoderOnly)
    		n_SetCodecInfo(writerId, outputWidth, outputHeight, frameRate, keyframeInterval);
    }
    
	public int getColorFormat()
    {
    	return colorFormat;
    }
    
    //on some device of YUV420SemiPlanar, we need to swap UV here
    public boolean needSwapUVPlaneOfNV12Format()
    {
    	return swapUVPlane;
    }

	@Override
	public void encodeError(int errorCode) {
        Log.e(TAG, String.format("encodeError: 0x%x(%d)", errorCode, errorCode));
	}

	@Override
	public void avcParametersSetsEstablished(byte[] sps, byte[] pps) {
        Log.i(TAG, String.format("avcParametersSetsEstablished: sps=%d, pps=%d", sps.length, pps.length));
	}

	@Override
	public void frameReceived(byte[] outBuffer, int outputSize, long timestampMs, boolean isKeyFrame) {
		// Does nothing in encoderOnly mode; otherwise timestampMs is the pts in milliseconds that
		// run() derived.
		if (!encoderOnly)
			n_WriteCompressedVideoData(writerId, outBuffer, outputSize, timestampMs, isKeyFrame);
	}
	
	public boolean open(String outFileName)
	{
		// A second open without close is refused, so only one codec and one drain thread exist per
		// session.
		if (fileOpened)
		{
			Log.e(TAG, "Open already opened: "+outFileName);
			return false;
		}

		if (!encoderOnly && n_OpenFile(writerId, outFileName) < 0)
		{
			Log.e(TAG, "Open file failed: "+outFileName);
			return false;
		}
		
		
		fileOpened				= true;
		// Cleared so that config from an earlier session is never put in front of this session's
		// frames.
		spsAndpps				= new byte[0];
        try {
        	mediaCodec			= MediaCodec.createEncoderByType(mimeType);
        	MediaFormat format	= MediaFormat.createVideoFormat(mimeType, outputWidth, outputHeight);
        	
        	// A max input size is only set when buffers differ from plain 4:2:0. For example
        	// YCbYCr at 640x480 needs 614400 bytes, and MediaTek 360x240 needs 129600 + 960 =
        	// 130560 bytes.
        	int inputSize		= 0;
        	if (colorFormat == CodecCapabilities.COLOR_FormatYCbYCr)
        		inputSize		= outputHeight * outputWidth * 2 + yuvPaddingSizeTotal;
        	else if (yuvPaddingSizeTotal > 0)
        		inputSize		= outputWidth * outputHeight * 3 / 2 + yuvPaddingSizeTotal;
        	if (inputSize > 0)
        		format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, inputSize);
        	
    		format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
    		format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
    		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
    		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyframeInterval);

            Log.w(TAG, String.format("Config MediaCodec: size=%dx%d bps=%d padding=%d fps=%d", outputWidth, outputHeight, bitrate, yuvPaddingSizeTotal, frameRate));
        	mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        	mediaCodec.start();
        } catch (Exception e) {
        	// Each cleanup step has its own try, so a failure in stop, for example when the codec
        	// was never created, does not skip release or closing the file.
        	try	{
        		mediaCodec.stop();
        	} catch (Exception e1)	{
        		e1.printStackTrace();
        	}
        	try	{
    			mediaCodec.release();
    			mediaCodec		= null;
        	} catch (Exception e1)	{
        		e1.printStackTrace();
        	}

        	e.printStackTrace();
            Log.e(TAG, "Config MediaCodec failed: "+e.getMessage());
            fileOpened			= false;
            if (!encoderOnly)
            	n_CloseFile(writerId);
            return false;
        }
        // The drain thread runs until close clears fileOpened.
        new Thread(this).start();
        
		Log.i(TAG, "Open file succ: "+outFileName);
        return	true;
	}
	
	public void close()
	{
		if (!fileOpened) {
			Log.e(TAG, "File not opened!");
			return;
		}
	
		// Cleared first so that the drain loop stops and new offers are dropped.
		fileOpened				= false;

		try {
			synchronized (mediaCodecSyncObj)
			{
				try {
					mediaCodec.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mediaCodec.release();
				mediaCodec		= null;
			}
			Log.i(TAG, "Close file succ");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!encoderOnly)
			n_CloseFile(writerId);
		
		// Reset so the next session waits for a new start timestamp.
		videoStartTimestamp		= -1;
	}
	
	/**
	 * Call after close; it frees the native writer and marks the id as -1.
	 */
	public void destroyWriter()
	{
		if (!encoderOnly) {
			n_DestroyWriter(writerId);
			writerId			= -1;
		}
	}
	
	/**
	 * Takes one I420 frame of width*height*3/2 bytes. With a dequeue timeout of 0, the frame is
	 * silently dropped when no input buffer is free.
	 */
	public synchronized void offerEncoder(byte[] input) 
	{
        if (!fileOpened || videoStartTimestamp < 0)
            return;
		try {
			ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
			int inputBufferIndex = mediaCodec.dequeueInputBuffer(0);

			if (inputBufferIndex >= 0) 
			{
				ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
				inputBuffer.clear();
				// MediaTek layout: the Y plane is copied whole, then each U row and then each V
				// row of width/2 bytes is followed by its padding. At 360x240 that is 120 U rows
				// and 120 V rows of 180 + 4 bytes.
				if (uvPaddingSizePerLine > 0) {
					inputBuffer.put(input, 0, outputWidth * outputHeight);
					if (uvPlanePaddingSize > 0)
						inputBuffer.put(uvPlanePadding);
					int nv12offset	= outputWidth * outputHeight;
					int nv12w		= (outputWidth)/2;
					int nv12h		= outputHeight/2;
					for (int i = 0; i < nv12h; i++) {
						inputBuffer.put(input, nv12offset+i*nv12w, nv12w);
						inputBuffer.put(uvPaddingPerLine);
					}
					nv12offset		+= nv12w*nv12h;
					for (int i = 0; i < nv12h; i++) {
						inputBuffer.put(input, nv12offset+i*nv12w, nv12w);
						inputBuffer.put(uvPaddingPerLine);
					}
				} else if (uvPlanePaddingSize > 0) {
					// Qualcomm layout: Y plane, the 2048-alignment padding, then the U and V
					// planes as one block of width*height/2 bytes.
					inputBuffer.put(input, 0, outputWidth * outputHeight);
					inputBuffer.put(uvPlanePadding);
					inputBuffer.put(input, outputWidth * outputHeight, outputWidth * outputHeight / 2);
				} else
					inputBuffer.put(input, 0, outputWidth * outputHeight * 3 / 2);

				// Milliseconds since the start, times 1000, give the microseconds MediaCodec
				// expects; for example 40 ms becomes 40000.
				long pts		= (System.currentTimeMillis()-videoStartTimestamp) * 1000;
            	mediaCodec.queueInputBuffer(inputBufferIndex, 0, inputBuffer.position(), pts, 0);
			}
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
	}
	

	/**
	 * Same as the single-array version but takes separate planes; U and V are copied whole unless
	 * per-row padding applies.
	 */
	public synchronized void offerEncoder(byte[] srcYArray, byte[] srcUArray, byte[] srcVArray) 
	{
        if (!fileOpened || videoStartTimestamp < 0)
            return;
		try {
			ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
			int inputBufferIndex = mediaCodec.dequeueInputBuffer(0);

			if (inputBufferIndex >= 0) 
			{
				ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
				inputBuffer.clear();
				inputBuffer.put(srcYArray);
				if (uvPlanePaddingSize > 0)
					inputBuffer.put(uvPlanePadding);
				if (uvPaddingSizePerLine > 0) {
					int nv12w		= (outputWidth)/2;
					int nv12h		= outputHeight/2;
					for (int i = 0; i < nv12h; i++) {
						inputBuffer.put(srcUArray, i*nv12w, nv12w);
						inputBuffer.put(uvPaddingPerLine);
					}
					for (int i = 0; i < nv12h; i++) {
						inputBuffer.put(srcVArray, i*nv12w, nv12w);
						inputBuffer.put(uvPaddingPerLine);
					}
				} else {
					inputBuffer.put(srcUArray);
					inputBuffer.put(srcVArray);
				}
				long pts		= (System.currentTimeMillis()-videoStartTimestamp) * 1000;
            	mediaCodec.queueInputBuffer(inputBufferIndex, 0, inputBuffer.position(), pts, 0);
			}
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
	}
	

	/**
	 * Copies the whole array unchanged for packed 4:2:2 input. Unlike the other offers, it does
	 * not synchronize on this object.
	 */
	public void offerEncoderYuv422(byte[] input) 
	{
        if (!fileOpened || videoStartTimestamp < 0)
            return;
		try {
			ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
			int inputBufferIndex = mediaCodec.dequeueInputBuffer(0);

			if (inputBufferIndex >= 0) 
			{
				ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
				inputBuffer.clear();
				inputBuffer.put(input);
				long pts		= (System.currentTimeMillis()-videoStartTimestamp) * 1000;
            	mediaCodec.queueInputBuffer(inputBufferIndex, 0, inputBuffer.position(), pts, 0);
			}
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
	}
	
    /**
     * Polls every 10 ms until a start time exists. After that, each pass drains every ready output
     * buffer under the codec lock and then sleeps 15 ms while still holding the lock.
     */
    @Override
    public void run()
    {
    	MediaCodec.BufferInfo bufferInfo	= new MediaCodec.BufferInfo();
    	while (fileOpened)
    	{
            if (videoStartTimestamp < 0) {
            	try {
					Thread.sleep(10);
	            	continue;
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					continue;
				}
            }
    		synchronized (mediaCodecSyncObj) {
            	// Happens after close has released the codec; the loop then exits on the next
            	// check of fileOpened.
            	if (mediaCodec == null)
            		continue;

	        	try {
	        		ByteBuffer[] outputBuffers	= mediaCodec.getOutputBuffers();
				    int outputBufferIndex		= mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
	
				    while (outputBufferIndex >= 0)
				    {   						                	
			            ByteBuffer outputBuffer	= outputBuffers[outputBufferIndex];
			            int encodeSize			= bufferInfo.size;
				        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
				        {
				        	spsAndpps		= new byte[encodeSize];
				        	outputBuffer.get(spsAndpps);
				            Log.i(TAG, "Got config bytes: "+spsAndpps.length+" "+Arrays.toString(spsAndpps));
				            //parse sps and pps
				            int nalu	= 0;						//state
				            int zeroCount	= 0;
				            ByteBuffer spsBuf = ByteBuffer.allocate(encodeSize);
				            ByteBuffer ppsBuf = ByteBuffer.allocate(encodeSize);
				            ByteBuffer parseToBuf	= null;
				            for (int i = 0; i < spsAndpps.length; i++)
				            {
				            	if (spsAndpps[i] == 0) {
				            		zeroCount++;
				            		continue;
				            	}
				            	if (spsAndpps[i] == 1 && zeroCount >= 2) {
				            		nalu	= 1;					//in nalu
				            		zeroCount	= 0;
				            		parseToBuf	= null;
				            		continue;
				            	}

				            	if (nalu > 0 && zeroCount > 0 && parseToBuf != null) {	//pending zeros need put
					            	while (zeroCount > 0) {
					            		parseToBuf.put(spsAndpps[i-zeroCount]);
					            		zeroCount--;
					            	}
				            	} else
				            		zeroCount		= 0;
					            
				            	if (nalu > 0 && parseToBuf == null) {
				            		if ((spsAndpps[i]&0x1F) == 7)
				            			parseToBuf		= spsBuf;
				            		else
				            		if ((spsAndpps[i]&0x1F) == 8)
				            			parseToBuf		= ppsBuf;
				            	}
				            	
				            	if (nalu > 0 && parseToBuf != null)
				            		parseToBuf.put(spsAndpps[i]);
				            }
				            spsBuf.flip();
				            ppsBuf.flip();
				            byte[] sps	= new byte[spsBuf.remaining()];
				            byte[] pps	= new byte[ppsBuf.remaining()];
				            spsBuf.get(sps);
				            ppsBuf.get(pps);
				            frameListener.avcParametersSetsEstablished(sps, pps);
				        } else {
				        	// Sized to hold the frame plus the stored config, so that putting the
				        	// config in front still fits.
				        	if (outData == null || outData.length < bufferInfo.size+spsAndpps.length) 
				        		outData = new byte[bufferInfo.size+spsAndpps.length];
				        	if (spsAndpps.length > 0) {
				        		int	copyFrom	= 0;
				        		// Treats the first 5 bytes as a 4-byte start code plus the NAL
				        		// header; type 5 is an IDR slice.
				        		if (encodeSize > 5) {
            		        		copyFrom	= 5;
					        		outputBuffer.get(outData, 0, 5);			//read nalu header
            		        		if ((outData[4]&0x1F) == 5) {				//insert sps/pps before key frame
	        		        			// Moves those 5 bytes to just after where the config will
	        		        			// go, writes the config in front, and then reads the rest
	        		        			// after them. For example, with 30 config bytes and a
	        		        			// 1000-byte frame, the header lands at 30..34 and the
	        		        			// total becomes 1030.
	        		        			System.arraycopy(outData,	0, outData, spsAndpps.length, 5);
	        		        			System.arraycopy(spsAndpps, 0, outData, 0,  spsAndpps.length);
	        		        			copyFrom		+= spsAndpps.length;
	        		        			encodeSize		+= spsAndpps.length;
            		        		}
	        	        		}
					        	outputBuffer.get(outData, copyFrom, encodeSize-copyFrom);
				        	} else
				        		outputBuffer.get(outData, 0, encodeSize);
				        	// Converts the presentation time from microseconds back to
				        	// milliseconds.
				        	frameListener.frameReceived(outData, encodeSize, bufferInfo.presentationTimeUs/1000, (bufferInfo.flags&MediaCodec.BUFFER_FLAG_SYNC_FRAME) != 0);
				        }
				        // Returns the output buffer to the codec; without this, the codec runs out
				        // of output buffers.
				        mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
			            outputBufferIndex	= mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
				    }
				    Thread.sleep(15);
	        	} catch(Throwable e) {
		        	e.printStackTrace();
		        	frameListener.encodeError(-1);
	        	}
	        	
	        }
    	}
    }
    
}
