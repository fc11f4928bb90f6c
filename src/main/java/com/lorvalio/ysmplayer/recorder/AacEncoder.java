/*
 * Encodes raw PCM audio to AAC with a MediaCodec encoder and passes each encoded frame to
 * frameListener, which by default is this object and appends frames to a file. initWriter picks
 * the codec and stores its name in the static encoderName, which open then uses to create,
 * configure and start the codec and optionally open the output file. The offer methods queue PCM
 * input and, when not in async mode, drain output right away through getEncoder. When a file is
 * open, each frame gets a 7-byte ADTS header first. fileOpened gates every step until close clears
 * it.
 */
package com.lorvalio.ysmplayer.recorder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

@TargetApi(16)
public class AacEncoder implements EncodedFrameListener, Runnable {
	private static String TAG = AacEncoder.class.getName();

	private EncodedFrameListener frameListener = this;
	
	public static String getEncoderName() {
		return encoderName;
	}

	private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
	public static String encoderName = "";
	private String mimeType = "audio/mp4a-latm";
	private byte[] configData = new byte[0];
	byte[] outData = null;
	private boolean fileOpened = false;
	private boolean useAsyncMode = false;
	private long audioStartTimestamp = -1L;
	
	private int sampleRate = 44100;
	private int bitrate = 128000;
	private int channelCount = 2;//双声道
	private int audioBufferSize = 0;

	private BufferedOutputStream outputStream;
	private MediaCodec mediaCodec;

    /**
     * Fills the first 7 bytes of packet with an ADTS header, where packetLen counts the header
     * too. Its 13 length bits span bytes 3 to 5: for packetLen 371, byte 4 is (371 & 0x7FF) >> 3 =
     * 46 and byte 5 is ((371 & 7) << 5) + 0x1F = 127. With chanCfg 2, byte 2 is 64 + 16 + 0 = 80.
     */
    private void addADTStoPacket(byte[] packet, int packetLen) {// 添加帧长度
	    int profile = 2; // AAC LC
	    int freqIdx = 4; // 44100
	    int chanCfg = channelCount;
	    packet[0] = (byte) 0xFF;
	    packet[1] = (byte) 0xF9;
	    packet[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2));
	    packet[3] = (byte) (((chanCfg & 3) << 6) + (packetLen >> 11));
	    packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
	    packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
	    packet[6] = (byte) 0xFC;
	}
	/**
	 * Drains every output buffer that is ready, without waiting, because the timeout is 0. A
	 * negative index ends the loop. Codec-config buffers go into configData and are not forwarded.
	 * Timestamps reach the listener in ms. Errors are reported only while fileOpened is set, so
	 * failures after close stay silent.
	 */
	private void getEncoder() {
		try {
			ByteBuffer[] encoderOutputBuffers = mediaCodec.getOutputBuffers();

			int outBufIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
			while (outBufIndex >= 0) {
				ByteBuffer obb = encoderOutputBuffers[outBufIndex];

				final int dataLen = bufferInfo.size;
				
				if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
					configData = new byte[dataLen];
					obb.get(configData);
					Log.i(TAG, "Got config bytes: " + configData.length);
				} else if (dataLen > 0) {
					if (outputStream != null) {
						// A 364-byte frame becomes a 371-byte packet, with the payload copied at
						// offset 7. outData only grows and is overwritten by the next frame, so a
						// listener that keeps the bytes must copy them.
						int outLen = dataLen + 7;
						if (outData == null || outData.length < outLen) {
							outData = new byte[outLen];
						}
						addADTStoPacket(outData, outLen);
						obb.get(outData, 7, dataLen);
						frameListener.frameReceived(outData, outLen, bufferInfo.presentationTimeUs / 1000L, (bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0);
					} else {
						// No file is open, so the raw AAC frame goes to the listener with no ADTS
						// header.
						if (outData == null || outData.length < dataLen) {
							outData = new byte[dataLen];
						}
						int remaining = obb.remaining();
						obb.get(outData, 0, dataLen < remaining ? dataLen : remaining);
						frameListener.frameReceived(outData, dataLen, bufferInfo.presentationTimeUs / 1000L, (bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0);
					}
				}
				// Each dequeued buffer must be handed back, or the codec runs out of output
				// buffers and stops producing frames.
				mediaCodec.releaseOutputBuffer(outBufIndex, false);
				outBufIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
			}
		} catch (Throwable t) {
			if (fileOpened) {
				t.printStackTrace();
				frameListener.encodeError(-1);
			}
		}
	}

	@Override
	public void avcParametersSetsEstablished(byte[] sps, byte[] pps) {
		Log.w(TAG, String.format("avcParametersSetsEstablished: sps=%d, pps=%d", sps.length, pps.length));
	}

	/**
	 * Close file opened.
	 * 
	 */
	public void close() {
		// A second call only logs. Clearing fileOpened first makes the offer methods return and
		// ends the run loop.
		if (!fileOpened) {
			Log.w(TAG, "File not opened!");
			return;
		}
		fileOpened = false;
		try {
			mediaCodec.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mediaCodec.release();
		Log.i(TAG, "Close file succ");
		if (outputStream != null) {
			try {
				outputStream.flush();
				outputStream.close();
				outputStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reset so that the next first offer restarts the timestamp clock.
		audioStartTimestamp = -1;
	}
	
	public void destroyWriter() {
	}

	@Override
	public void encodeError(int errorCode) {
		Log.e(TAG, String.format("encodeError: 0x%x(%d)", errorCode, errorCode));
	}

	@Override
	public void frameReceived(byte[] data, int len, long timeStamp, boolean keyFrame) {
		Log.d(TAG, String.format("frameReceived: outData=%d, len=%d", data.length, len));
		if (outputStream != null) {
			try {
				outputStream.write(data, 0, len);
			} catch (IOException e) {
				e.printStackTrace();
				encodeError(-1);
			}
		}
	}

	/**
	 * Keeps scanning while no encoder has been found or the one found has "google" in its name, so
	 * a non-google encoder for mimeType ends the search. If only google ones exist, the last one
	 * seen is kept. Must run before open, which builds the codec from encoderName. Returns false
	 * if no encoder supports mimeType.
	 */
	public boolean initWriter() {
		MediaCodecInfo codecInfo = null;
		int numCodecs = MediaCodecList.getCodecCount();
		for (int i = 0; i < numCodecs && (codecInfo == null || codecInfo.getName().contains("google")); i++) {
			MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
			if (!info.isEncoder()) {
				continue;
			}
			boolean mime = false;
			for (String type : info.getSupportedTypes()) {
				if (type.equals(mimeType)) {
					codecInfo = info;
					if (!info.getName().contains("google")) {  //找到了硬编，用硬编
						mime = true;
						break;
					}
				}
			}
			
			if (mime) {  //优先找硬编码
				codecInfo = info;
			}
		}
		if (codecInfo == null) {
			Log.e(TAG, "codecInfo not found for: " + mimeType);
			return false;
		}
		encoderName = codecInfo.getName();
		Log.i(TAG, "Found " + encoderName + " supporting " + mimeType + " encode " + codecInfo.isEncoder());
		return true;
	}

	/**
	 * On the first call after open, the clock starts at the current time. Each input is stamped
	 * with wall-clock ms since then, so input offered 250 ms later gets 250000 µs. If no input
	 * buffer is free, the input is dropped. Input larger than the buffer makes put throw, and the
	 * exception is only printed.
	 */
	public void offerEncoder(byte[] input) {
		if (!fileOpened) {
			return;
		}
		try {
			if (audioStartTimestamp < 0) {
				updateStartTimestamp(0L);
			}
			ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
			int inputBufferIndex = mediaCodec.dequeueInputBuffer(0);
			if (inputBufferIndex >= 0) {
				ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
				inputBuffer.clear();
				inputBuffer.put(input);
				long ts = System.currentTimeMillis() - audioStartTimestamp;
				mediaCodec.queueInputBuffer(inputBufferIndex, 0, inputBuffer.position(), ts * 1000L, 0);
				if (!useAsyncMode) {
					getEncoder();
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * timestamp is in ms and is sent to the codec as µs. Unlike offerEncoder, this retries with a
	 * 10 µs dequeue timeout until a buffer frees up. In sync mode it drains output between tries
	 * so the codec can free input. It gives up once close clears fileOpened.
	 */
	public void offerEncoderWithTs(byte[] input, long timestamp) {
		if (!fileOpened) {
			return;
		}
		int inputBufferIndex;
		try {
			// Here the start time does not affect the timestamp. It only lets the async run loop
			// begin draining.
			if (audioStartTimestamp < 0) {
				updateStartTimestamp(0L);
			}
			do {
				if (!fileOpened) {
					return;
				}
				ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
				inputBufferIndex = mediaCodec.dequeueInputBuffer(10);
				if (inputBufferIndex >= 0) {
					ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
					inputBuffer.clear();
					inputBuffer.put(input);
					mediaCodec.queueInputBuffer(inputBufferIndex, 0, inputBuffer.position(), 1000 * timestamp, 0);
					break;
				}
				if (!useAsyncMode) {
					getEncoder();
				}
			} while (true);						
			if (!useAsyncMode) {
				getEncoder();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Encodes length bytes of input from offset, stamped with the caller's time in ms.
	 */
	public void offerEncoderWithTs(byte[] input, int offset, int length, long timestamp) {
		// Copies only when a sub-range is asked for; a whole array is passed on as is.
		offerEncoderWithTs(offset == 0 && length == input.length ? input : Arrays.copyOfRange(input, offset, offset + length), timestamp);
	}

	/**
	 * Open file and init encoder.
	 * 
	 * @param filePath
	 */
	public boolean open(String filePath) {
		// A null filePath opens no file, so frames reach the listener without ADTS headers.
		// fileOpened is set before the codec is built and cleared again if configuration fails.
		if (fileOpened) {
			Log.e(TAG, "Open already opened: " + filePath);
			return false;
		}

		if (filePath != null) {
			File file = new File(filePath);
			try {
				outputStream = new BufferedOutputStream(new FileOutputStream(file));
				Log.i("AvcEncoder", "outputStream initialized");
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		
		fileOpened = true;
		configData = new byte[0];

		try {
			mediaCodec = MediaCodec.createByCodecName(encoderName);
			MediaFormat mediaFormat = MediaFormat.createAudioFormat(mimeType, sampleRate, channelCount);

			mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
			mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
			mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
			// Input buffers are sized only when setAudioBufferSize gave a positive value;
			// otherwise the codec's default size applies.
			if (audioBufferSize > 0)
				mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, audioBufferSize);

			Log.w(TAG, String.format("Config MediaCodec: bitrate=%d sampleRate=%d level=%d", 
					bitrate, sampleRate, MediaCodecInfo.CodecProfileLevel.AACObjectLC));
			try {
				mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			} catch (Exception e) {
				e.printStackTrace();
				Log.w(TAG, "Config MediaCodec failed first time: " + e.getMessage());
				// Fallback: the named codec is released and the platform's default encoder for
				// mimeType is tried. A second failure falls through to the outer catch, which
				// closes the file and returns false.
				mediaCodec.release();
				mediaCodec = MediaCodec.createEncoderByType(mimeType);
				mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Config MediaCodec failed second time: " + e.getMessage());
			fileOpened = false;
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
				outputStream = null;
			}
			return false;
		}
		
		mediaCodec.start();
		
		if (useAsyncMode) {
			new Thread(this).start();
		}
		
		Log.i(TAG, "Open file succ: " + (filePath == null ? "null" : filePath));
		return true;
	}

	@Override
	public void run() {
		// Polls every 10 ms and waits to drain until a start timestamp exists. It exits once close
		// clears fileOpened.
		while (fileOpened) {
			if (audioStartTimestamp < 0) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				getEncoder();
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Replacing the default listener means this class no longer writes frames to the file. An open
	 * file still decides whether ADTS headers are added.
	 */
	public void setFrameListener(EncodedFrameListener listener) {
		this.frameListener = listener;
	}
	/**
	 * The sample rate, channel count, buffer size and bitrate are read by open, so changes apply
	 * from the next open. channelCount also goes into the ADTS header.
	 */
	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}
	public void setChannelCount(int channelCount) {
		this.channelCount = channelCount;
	}
	/** The largest input chunk offered, in bytes; the codec's input buffers are made to hold it. */
	public void setAudioBufferSize(int bufferSize) {
		this.audioBufferSize = bufferSize;
	}
	public void setOutputBitrate(int bitrate) {
		this.bitrate = bitrate;
	}
	public void setStartTimestamp(long startTs) {
		audioStartTimestamp = startTs;
	}
	/**
	 * Sets the start so that the current time is already delay ms into the stream: with delay 100,
	 * input offered right after gets about 100000 µs.
	 */
	public void updateStartTimestamp(long delay) {
		audioStartTimestamp = System.currentTimeMillis() - delay;
	}
}
