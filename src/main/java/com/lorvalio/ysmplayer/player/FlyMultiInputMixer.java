/*
 * Mixes music and mic PCM and encodes the mix to AAC. Producers push bytes through offerMusicData
 * and offerMicData into circular buffers. processData takes matching amounts from both, adds each
 * mono mic sample to every channel of the matching music frame, and passes the result with a
 * computed timestamp to the AacEncoder. The encoder returns frames through frameReceived to the
 * receiver. initMixer must run once, then start before any data is accepted; stop closes the
 * encoder, and offers are ignored after that.
 */
package com.lorvalio.ysmplayer.player;

import android.util.Log;

import com.lorvalio.ysmplayer.recorder.AacEncoder;
import com.lorvalio.ysmplayer.recorder.EncodedFrameListener;
import com.lorvalio.ysmplayer.recorder.IFlyMediaCompressedDataReceiver;
import com.lorvalio.ysmplayer.utils.CircularBuffer;

/**
 * Mixes music and MIC data and encodes the result to AAC
 */
public class FlyMultiInputMixer implements Runnable, EncodedFrameListener {
    private final String TAG = this.getClass().getName();

    private IFlyMediaCompressedDataReceiver compressedDataReceiver=null;
    private boolean mixerRunning = false;
    /**
     * After start this counts bytes of mono 16-bit mic data per packet: 2048 bytes, 1024 samples.
     */
    private int aacSampleSize = 1024; //一次编码要求的采样点数
    private int packetTime = 0; //一次编码对应的毫秒数
    private int outChannelNumber = 2; //通道数
    private int outSampleRate = 44100;
    private long startTs = 0;
    private long deltaTs = 0; //MIC数据延时
    /**
     * Counts mic bytes consumed; dividing by rate*2 gives milliseconds.
     */
    private long totalSamplesEncoded = 0; //记录一共编码的采样点数
    byte[] musicData = null;
    byte[] micData = null;

    private AacEncoder aacEncoder = new AacEncoder();

    public FlyMultiInputMixer(IFlyMediaCompressedDataReceiver receiver) {
        this.compressedDataReceiver=receiver;
    }

    /**
     * Registers this as the frame listener before the encoder is initialised.
     */
    public boolean initMixer() {
        aacEncoder.setFrameListener(this);

        boolean retValue = true;
        if(!aacEncoder.initWriter()) {
            Log.e(TAG, "AAC encoder init failed!");
            retValue=false;
        }
        return retValue;
    }

    /**
     * bufferSize goes only to the encoder; the mixer's own buffers are sized from rate and
     * channels.
     */
    public boolean start(int inputSampleRate, int channelNumber, int bitrate, int bufferSize) {
        boolean retValue = true;
        aacEncoder.setSampleRate(inputSampleRate);
        aacEncoder.setChannelCount(channelNumber);
        aacEncoder.setOutputBitrate(bitrate);
        aacEncoder.setAudioBufferSize(bufferSize);
        if (!aacEncoder.open(null)) {
            Log.e(TAG, "AAC encoder open file failed!");
            retValue = false;
        } else {
            this.outChannelNumber=channelNumber;
            this.outSampleRate=inputSampleRate;
            aacSampleSize = 2048;
            // Integer division gives 2048*1000/(44100*2) = 23 ms per packet; the value is only
            // logged.
            packetTime = aacSampleSize * 1000 / (outSampleRate * 2);
            Log.i(TAG, "AAC sample size = " + aacSampleSize + ", packetTime = " + packetTime);
            // This is 176400 bytes for stereo at 44100 Hz. Music gets five seconds (882000 bytes),
            // and the mic buffer the same 176400 bytes, which is two seconds of mono mic. Existing
            // buffers are reused if big enough, then cleared.
            int bufferSizeForOneSecond = outSampleRate * 2 * channelNumber;
            if(null==this.mMusicDataBuffer || this.mMusicDataBuffer.getBufferSize()<(bufferSizeForOneSecond*5)) {
                this.mMusicDataBuffer = new CircularBuffer(bufferSizeForOneSecond * 5);
            }

            if(null==this.mMicDataBuffer || this.mMicDataBuffer.getBufferSize()<(bufferSizeForOneSecond)) {
                this.mMicDataBuffer = new CircularBuffer(bufferSizeForOneSecond);
            }

            this.mMusicDataBuffer.clear();
            this.mMicDataBuffer.clear();

            startTs = 0;
            deltaTs = 0;
            totalSamplesEncoded = 0;

            // 4096 bytes for stereo: the music frames matching one 2048-byte mic packet.
            musicData = new byte[aacSampleSize * outChannelNumber];
            micData = new byte[aacSampleSize];

            this.mixerRunning = true;
        }
        return retValue;
    }

    public void stop() {
        this.mixerRunning = false;
        aacEncoder.close();
    }

    private CircularBuffer mMicDataBuffer;
    /**
     * Accepted only while running and when strictly more than size bytes are free, otherwise the
     * chunk is dropped. Each accepted chunk also resets startTs and the encoder's start timestamp
     * to now.
     */
    public void offerMicData(byte[] data, int offset, int size) {
        if(mixerRunning) {
            if (this.mMicDataBuffer.getFreeSize() > size) {
                this.startTs = System.currentTimeMillis();
                aacEncoder.setStartTimestamp(startTs);
                this.mMicDataBuffer.putData(data, offset, size);
            } else {
                Log.w(TAG, "Mic data full!");
            }
        }
    }

    private CircularBuffer mMusicDataBuffer;
    public void offerMusicData(byte[] data, int offset, int size) {
        if(mixerRunning) {
            // Same strict free-space rule as the mic, without the timestamp update.
            if(this.mMusicDataBuffer.getFreeSize()>size) {
                this.mMusicDataBuffer.putData(data, offset, size);
            }
            else {
                Log.w(TAG, "Music data full!");
            }
        }
    }

    /**
     * With finish false only full packets are encoded, needing more than 4096 music and 2048 mic
     * bytes; with finish true the thresholds drop to 4 and 2 bytes to drain the tail.
     */
    public void processData(boolean finish) {
        int minBytes = 0;
        if(finish) {
            minBytes = 2;
        }
        else {
            minBytes = aacSampleSize;
        }

        long ts = 0;
        while (mMusicDataBuffer.getDataSize() > minBytes*2 && mMicDataBuffer.getDataSize() > minBytes) {
            int minSamples = 0;
            // Music bytes per channel, comparable to mic bytes: 6000 stereo bytes give 3000, so
            // against 2500 mic bytes 2500 is taken and then capped at 2048.
            int musicSampleSize = mMusicDataBuffer.getDataSize()/outChannelNumber;
            int micSampleSize = mMicDataBuffer.getDataSize();
            if (musicSampleSize > micSampleSize) {
                minSamples = micSampleSize;
            } else {
                minSamples = musicSampleSize;
            }
            if (minSamples >= aacSampleSize) {
                minSamples = aacSampleSize;
            } else if (minSamples > minBytes) {
                // A partial last packet is cut to whole 16-bit samples, e.g. 1501 bytes becomes
                // 1500.
                minSamples = minSamples / 2 * 2; //最后一个包可能不满
            } else {
                return;
            }

            int musicDataSize = minSamples * outChannelNumber;
            mMusicDataBuffer.getData(musicData, 0, musicDataSize);
            mMicDataBuffer.getData(micData, 0, minSamples);

            int musicIndex = 0;
            int micIndex = 0;
            while (musicIndex < musicDataSize) {
                // Samples are little-endian 16-bit, and the same mic sample is mixed into the left
                // and then the right sample of each stereo frame.
                short musicSample = (short) (((short) musicData[musicIndex+1] & 0xff) <<8);
                musicSample = (short) (musicSample | ((short) musicData[musicIndex] & 0xff));
                short micSample = (short) (((short) micData[micIndex+1] & 0xff) <<8);
                micSample = (short) (micSample | ((short) micData[micIndex] & 0xff));

                musicSample = mixSamples(musicSample, micSample);
                musicData[musicIndex] = (byte) (musicSample & 0x00ff);
                musicData[musicIndex + 1] = (byte) ((musicSample & 0xff00) >> 8);
                musicIndex += 2;
                if (outChannelNumber > 1 && musicIndex < musicDataSize) {
                    musicSample = (short) (((short) musicData[musicIndex+1] & 0xff) <<8);
                    musicSample = (short) (musicSample | ((short) musicData[musicIndex] & 0xff));

                    musicSample = mixSamples(musicSample, micSample);
                    musicData[musicIndex] = (byte) (musicSample & 0x00ff);
                    musicData[musicIndex + 1] = (byte) ((musicSample & 0xff00) >> 8);
                    musicIndex += 2;
                }
                micIndex += 2;
            }
            // deltaTs is fixed on the first packet as the time since the latest mic offer; a
            // result of 0 is recomputed on the next packet.
            if (0 == deltaTs) {
                deltaTs = System.currentTimeMillis() - startTs;
                Log.i(TAG, "deltaTs = " + deltaTs);
            }
            // Stream position in ms minus that delay: after 20480 mic bytes at 44100 Hz,
            // 20480*1000/88200 = 232 ms, less deltaTs. A packet with a negative result is not
            // encoded but still advances the count.
            ts = totalSamplesEncoded * 1000 / (outSampleRate*2) - deltaTs;
            if(ts >= 0) {
                aacEncoder.offerEncoderWithTs(musicData, 0, musicDataSize, ts);
            }
            totalSamplesEncoded += minSamples;
        }
    }

    @Override
    public void run() {
        Log.e(TAG, "Not implemented!");
    }

    /**
     * Same-sign samples are combined as a+b-ab/32767, which keeps the result within 16 bits. For
     * example, 16384+16384 gives 32768-8192 = 24576, and 32767+32767 gives 32767. Opposite signs
     * cannot overflow, so they are simply added.
     */
    private short mixSamples(short a, short b) {
        short sum = 0;
        if (a < 0 && b < 0) {
            sum = (short) (a + b - a * b / (-32767));
        } else if (a > 0 && b > 0) {
            sum = (short) (a + b - a * b / 32767);
        } else {
            sum = (short) (a + b);
        }
        return sum;
    }

    @Override
    public void frameReceived(byte[] outData, int dataLen, long timestamp, boolean isKeyFrame) {
        // Forwards each encoded frame with its timestamp; the key-frame flag is not passed on.
        compressedDataReceiver.onRecvCompressedAudioData(outData,dataLen,timestamp);
    }

    @Override
    public void avcParametersSetsEstablished(byte[] sps, byte[] pps) {
        Log.w(TAG, String.format("avcParametersSetsEstablished: should not receive this!"));
    }

    @Override
    public void encodeError(int error) {
        Log.e(TAG, String.format("encodeError: 0x%x(%d)", error, error));
    }
}
