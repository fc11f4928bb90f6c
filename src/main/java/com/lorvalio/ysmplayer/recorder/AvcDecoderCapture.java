/*
 * Decodes H.264 data into a single still image each time one is asked for. A caller sets the size
 * with initCapture, then start() builds the decoder and launches a thread running run().
 * putVideoFrame feeds encoded data into the decoder, but only while a snapshot request from
 * takePicture is pending. The capture thread drains decoder output, turns the first complete frame
 * into an NV21 YuvImage and hands it, with the crop margins, to the snapshot listener. The
 * volatile flags captureRunning and captureNextFrame coordinate the caller's thread with the
 * capture thread, and the capture thread alone releases the decoder.
 */
package com.lorvalio.ysmplayer.recorder;

import android.graphics.ImageFormat;
import android.graphics.YuvImage;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import com.lorvalio.ysmplayer.IFlySnapshotListener;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AvcDecoderCapture implements Runnable {
	private static String TAG = AvcDecoderCapture.class.getName();
	
	protected IFlySnapshotListener snapshotListener = null;	
	/**
	 * Set by takePicture and cleared on the capture thread once a decoded frame is taken, so each
	 * request yields at most one image.
	 */
	private volatile boolean captureNextFrame = false;
	protected volatile boolean captureRunning = false;
	
	/**
	 * Start as the initCapture values used to configure the decoder, then are replaced by the
	 * decoder's reported output size.
	 */
	private int inputWidth = 0, inputHeight = 0;
	/**
	 * Reused across snapshots and only ever grown, so repeated captures of one size allocate once.
	 */
	private byte[] outData = null;
	
	// Decoder
	private MediaCodec mediaCodec = null;
	private String mimeType = "video/avc";

	public void setSnapshotListener(IFlySnapshotListener listener) {
		this.snapshotListener = listener;
	}
	
	/**
	 * Only records the size, which setupDecoder reads, so it must come before start(); it always
	 * returns true.
	 */
	public boolean initCapture(int width, int height) {
		inputWidth = width;
		inputHeight = height;
		Log.i(TAG, "initCapture: " + width + "x" + height);
		return true;
	}
	
	public boolean start() {
		if (captureRunning) {
			Log.w(TAG, "Thread already started.");
			return true;
		}
		
		// The decoder is created on the caller's thread before the capture thread exists, so run()
		// starts with a configured codec.
		if (!setupDecoder()) {
			return false;
		}
		captureRunning = true;
		new Thread(this).start();
		Log.i(TAG, "start: success.");
		return true;
	}
	
	/**
	 * Only clears the flag; the capture thread notices within one 500 ms dequeue wait and then
	 * releases the decoder, and until then setupDecoder rejects a new start() because the old
	 * codec is still set.
	 */
	public  void stop() {
		if (captureRunning) {
			captureRunning = false;
			Log.i(TAG, "call stop.");
		}
	}
	
	public boolean isCaptureRunning() {
		return captureRunning;
	}
	
	public void takePicture() {
		if (!captureRunning) {
			Log.w(TAG, "takePicture: thread not running!");
			return;
		}
		this.captureNextFrame = true;
	}
	
	public void putVideoFrame(byte[] data, int dataLen) {
		// Encoded data is dropped unless a snapshot is pending, so the decoder only works between
		// a takePicture call and the frame it produces.
		if (snapshotListener == null || !captureRunning || mediaCodec == null || !captureNextFrame) {
			return;
		}
		
		try {
			ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
			// A zero timeout never blocks the caller; when no input buffer is free the frame is
			// simply not decoded.
			int inIndex = mediaCodec.dequeueInputBuffer(0);
			
			if (inIndex >= 0) {
				ByteBuffer buffer = inputBuffers[inIndex];
				buffer.clear();
				// If dataLen exceeds the buffer's capacity, ByteBuffer.put throws, the catch below
				// prints it and the frame is dropped.
				buffer.put(data, 0, dataLen);
				
				mediaCodec.queueInputBuffer(inIndex, 0, buffer.position(), 0, 0);
				Log.i(TAG, "queueInputBuffer: size=" + buffer.position());
			} else {
				Log.i(TAG, "dequeueInputBuffer: " + inIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void run() {
		// Defaults used until the decoder reports its format; both crop margins stay 0 when no
		// crop is reported.
		int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar, outRect_right = 0, outRect_bottom = 0;
		
		MediaCodec.BufferInfo bufBloc = new MediaCodec.BufferInfo();
		while (captureRunning) {
			try {
				ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();
				// The 500 ms timeout bounds how long the loop takes to see captureRunning turn
				// false.
				int outIndex = mediaCodec.dequeueOutputBuffer(bufBloc, 500000);
				if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
					// no output available yet
				} else if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
					Log.d(TAG, "decoder output buffers changed");
				} else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					MediaFormat format = mediaCodec.getOutputFormat();
					if (format != null) {
						Log.i(TAG, "decoder output format: " + format);
						inputWidth = format.getInteger(MediaFormat.KEY_WIDTH);
						inputHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
						colorFormat = format.getInteger(MediaFormat.KEY_COLOR_FORMAT);
						
						int rect_right = format.getInteger(MediaFormat.KEY_CROP_RIGHT);
						int rect_bottom = format.getInteger(MediaFormat.KEY_CROP_BOTTOM);
						
						// Turns the inclusive crop edge into a margin. For example, height 1088
						// with crop-bottom 1079 gives 8 rows to trim.
						if (rect_right < inputWidth) {
							outRect_right = inputWidth - rect_right - 1;
						}
						
						if (rect_bottom < inputHeight) {
							outRect_bottom = inputHeight - rect_bottom - 1;
						}
						
						Log.i(TAG, "cropRight: " + outRect_right + ", cropBottom:" + outRect_bottom);
						Log.i(TAG, "inputWidth: " + inputWidth + ", inputHeight:" + inputHeight);
						
					}
				} else if (outIndex < 0) {
					Log.w(TAG, "unexpected result from dequeueOutputBuffer: " + outIndex);
				} else {
					ByteBuffer buffer = outputBuffers[outIndex];
					Log.i(TAG, "Decode output size: " + buffer.remaining() + ", " + bufBloc.size + ", " +bufBloc.offset);
					
					if (snapshotListener != null && captureNextFrame) {
						
						captureNextFrame = false;
						// Clearing the flag before the size check means a frame of the wrong size
						// still uses up the request.
						if (outData == null || outData.length < bufBloc.size) {
							outData = new byte[bufBloc.size];
						}
						
						// Accepts only tightly packed 4:2:0 output, e.g. 1920x1088 must be exactly
						// 3133440 bytes; any padded layout is logged and no image is delivered.
						if (bufBloc.size != inputWidth * inputHeight * 3 / 2) {
							Log.w(TAG, "Unexpected image size: " + inputWidth + "x" + inputHeight);
						} else {
							convertI420ToNV21(buffer, outData, inputWidth, inputHeight, colorFormat);
							// Null strides tell YuvImage the NV21 rows are tightly packed, which
							// convertI420ToNV21 produces.
							YuvImage image = new YuvImage(outData, ImageFormat.NV21, inputWidth, inputHeight, null);
							
							snapshotListener.onImageArrived(image, 0, outRect_right, outRect_bottom);
						}
					}
					
					buffer.clear();
					mediaCodec.releaseOutputBuffer(outIndex, false);
					// With no new request pending, flushing drops data still queued in the codec,
					// so stale frames cannot answer a later takePicture.
					if (!captureNextFrame) {
						mediaCodec.flush();
					}
				}
			} catch (Exception e) {
				// Any codec error is printed, followed by a 500 ms pause, and the loop keeps
				// running while captureRunning is true.
				e.printStackTrace();
				
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e.printStackTrace();
				}
			}
		}
		
		teardownDecoder();
		
		Log.i(TAG, "capture thread stop success.");
	}
	

	/**
	 * Writes NV21: the Y plane, then V and U alternating from offset ySize, so outData needs at
	 * least ySize*3/2 bytes. For a 4x2 frame ySize is 8 and uvSize is 2, giving bytes 8..11 as
	 * V0,U0,V1,U1.
	 */
	void convertI420ToNV21(ByteBuffer inBuffer, byte[] outData, int inWidth, int inHeight, int colorFormat)
	{
		int width = inWidth;
		int height = inHeight;
		// SIZE of a frame
		int ySize = width*height;
		int uvSize = width*height/4;

		inBuffer.get(outData, 0, ySize); // Y

		// Planar input holds every U sample, then every V sample; they are spread into odd and
		// even slots.
		if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)
		{
			for (int i = 0; i < uvSize; i++)
			{
				outData[ySize + i * 2 + 1] = inBuffer.get(); // Cb (U)
			}
			for (int i = 0; i < uvSize; i++)
			{
				outData[ySize + i * 2] = inBuffer.get(); // Cr (V)
			}
		} else {
			// semi-planar: interleaved U/V pairs covering both chroma planes
			for (int i = 0; i < uvSize * 2; i += 2)
			{
				outData[ySize + i + 1] = inBuffer.get(); // Cb (U)
				outData[ySize + i] = inBuffer.get(); // Cr (V)
			}
		}
	}

	/**
	 * Returns false if a codec already exists; on a configure or start failure the partial codec
	 * is stopped, released and cleared so start() can try again.
	 */
	private boolean setupDecoder() {
		if (mediaCodec != null) {
			Log.e(TAG, "setupDecoder: mediaCodec not null!");
			return false;
		}
		
		boolean result = false;
		try {
			mediaCodec = MediaCodec.createDecoderByType(mimeType);
			MediaFormat mediaFormat = MediaFormat.createVideoFormat(mimeType, inputWidth, inputHeight);
	        mediaCodec.configure(mediaFormat, null, null, 0);
			mediaCodec.start();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Config MediaCodec failed: " + e.getMessage());
			try {
				mediaCodec.stop();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			try {
				mediaCodec.release();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			mediaCodec = null;
		}
		
		return result;
	}
	
	/**
	 * Safe to call twice: the null check skips a codec that is already released.
	 */
	private void teardownDecoder() {
		if (mediaCodec != null) {
			try {
				mediaCodec.stop();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "Stop MediaCodec failed: " + e.getMessage());
			}
			try {
				mediaCodec.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mediaCodec = null;
		}
	}
}
