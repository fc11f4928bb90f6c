/*
 * Decodes one audio file on a background thread into a circular buffer of 44100 Hz stereo PCM that
 * a mixer pulls through getAudioData. prepare opens a MediaExtractor and a MediaCodec for the
 * first audio track. start launches run, which keeps the buffer filled, resamples when the source
 * format differs, and serves seeks posted from other threads through volatile flags. The listener
 * gets playerStart once the buffer first fills, and playerStop either from the thread after stop
 * or from the reader once the buffer drains after the thread has ended. The position is derived
 * from bytes handed out, not codec timestamps.
 */
package com.lorvalio.ysmplayer.player;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import com.lorvalio.ysmplayer.IFlyMediaPlayerCallback;
import com.lorvalio.ysmplayer.mixer.FlyMixerAdaptor;
import com.lorvalio.ysmplayer.utils.CircularBuffer;

import java.nio.ByteBuffer;

/**
 * 从音频文件中读采样数据,使用MediaCodec进行解码
 *
 */
public class FlyAudioFileDecoder  implements Runnable, IFlyMediaDataProvider2 {

    private static final String TAG = FlyAudioFileDecoder.class.getName();

    /**
     * Sent with every playerStart and playerStop so the listener can tell decoders apart.
     */
    private int decoderIndex = 0;
    private MediaExtractor mExtractor;
    private MediaCodec mCodec;
    private FlyAudioResampler mResampler;

    private String mPath;
    /**
     * That is 7 × 176400 bytes, where 176400 is one second of 44100 samples × 2 bytes × 2
     * channels.
     */
    private int mBufferSize = 1234800;//约7秒的数据
    /**
     * Decoding pauses once free space falls below this, and the two resample arrays are allocated
     * at this size.
     */
    private int mMinimalBufferSize = 176400;//约1秒的数据
    private CircularBuffer mDecodedDataBuffer;
    /**
     * Overwritten from the codec's output format; these defaults only matter before that format
     * arrives.
     */
    private int mSrcRate = 44100;
    private int mSrcChannelNumber = 2;

    /**
     * Written by start, stop, getAudioData and the decoder thread, hence volatile.
     */
    private volatile boolean isPlaying = false;
    /**
     * Stays true from start until run has released everything, so getAudioData can tell a finished
     * thread from one still decoding.
     */
    private volatile boolean isThreadRunning = false;
    /**
     * seekTo writes seekTimeMS before raising this flag, and run clears the flag only after acting
     * on it.
     */
    private volatile boolean seekRequest = false;
    private volatile long seekTimeMS = 0;
    /**
     * Counts bytes handed to the reader, or is set to the byte offset a seek lands on;
     * getAudioTimestamp converts it to milliseconds.
     */
    private long totalBytesRead = 0;
    private static final long DEQUEUE_TIMEOUT_US = 10000;
    private static final int TARGET_SAMPLE_RATE = 44100;
    private static final int TARGET_CHANNEL_NUMBER = 2;
    private long fileDuration = -1; //毫秒
    private byte[] originalDataBuffer;
    private byte[] resampledDataBuffer;

    /**
     * Becomes true the first time the buffer is nearly full or the thread ends; until then
     * getAudioData returns nothing.
     */
    private boolean bufferReady = false;
    private IFlyMediaPlayerCallback playerListener = null;

    public FlyAudioFileDecoder(int index){
        decoderIndex = index;
    }

    /**
     * 设置播放事件监听器
     * @param listener
     */
    public void setPlayerListener(IFlyMediaPlayerCallback listener){
        playerListener = listener;
    }

    /**
     * Returns null when the path cannot be opened, which prepare treats as failure.
     */
    private MediaExtractor createExtractorByFilePath(String filePath) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(filePath);
        } catch (Exception e) {
            Log.w(TAG, "setDataSource failed: " + e.getMessage());
            e.printStackTrace();
            extractor = null;
        }
        return extractor;
    }

    /**
     * Only the first audio track is tried: the loop breaks after it whether or not the codec
     * configured, and null comes back on failure or when no track's MIME starts with audio.
     */
    private MediaCodec createCodecFromExtractor(MediaExtractor extractor) {
        MediaCodec coder = null;
        MediaFormat format = null;
        for (int trk = 0; trk < extractor.getTrackCount(); ++trk) {
            format = extractor.getTrackFormat(trk);
            String mime = format.getString(MediaFormat.KEY_MIME);
            Log.i(TAG, "Source file track " + trk + ", format: " + mime);
            if (!mime.startsWith("audio")) {
                continue;
            }

            try {
                coder = MediaCodec.createDecoderByType(mime);
                // No surface and no crypto, so decoded PCM is delivered in the codec's
                // ByteBuffers.
                coder.configure(format, null, null, 0);
                extractor.selectTrack(trk);
            } catch (Exception e) {
                Log.e(TAG, "Configure decoder failed: " + e.getMessage());
                if (coder != null) {
                    coder.release();
                    coder = null;
                }
            }
            break;
        }
        return coder;
    }

    public boolean prepare(String filePath) {
        boolean retval = false;
        // Reset so getFileDuration reads the length again for the new path.
        fileDuration = -1;
        mExtractor = createExtractorByFilePath(filePath);
        if (mExtractor != null) {
            // mPath is kept once the file opens, even if no codec follows; start later relies on
            // it to re-prepare.
            mPath = filePath;
            mCodec = createCodecFromExtractor(mExtractor);
            if(mCodec == null) {
                Log.e(TAG, "createCodecFromExtractor failed!");
                mExtractor.release();
                mExtractor = null;
            } else {
                // A fresh buffer per prepare; a thread already running keeps the one it captured.
                mDecodedDataBuffer = new CircularBuffer(mBufferSize);
                Log.i(TAG, "Prepare decoder success");
                retval = true;
            }
        }
        return retval;
    }

    public boolean isPrepared() {
        // Checks only the extractor reference; run releases the extractor without clearing this
        // field, so after the thread ends this still reports true and start re-prepares from mPath
        // because mCodec is null.
        return mExtractor != null;
    }

    public boolean isRunning(){
        // True until the thread has fully exited, even after stop has been called.
        return isPlaying||isThreadRunning;
    }

    public boolean start() {
        boolean retval = true;
        if(isPlaying) {
            Log.w(TAG, "Aleady playing: " + mPath);
        } else if(mPath == null) {
            Log.e(TAG, "Please prepare first");
            retval = false;
        } else if(mPath!=null&&mCodec==null&&!prepare(mPath)){//如果做过stop,那么需要重新加载
            retval = false;
        } else {
            // Flags are set before the thread starts so the loop condition already holds when run
            // begins.
            isPlaying = true;
            isThreadRunning = true;
            new Thread(this).start();
            Log.i(TAG, "started");
        }
        return retval;
    }

    public void stop() {
        // Only the flag changes; run sees it at its next loop check, releases the codec and
        // reports playerStop.
        isPlaying = false;
        Log.i(TAG, "stop index: "+decoderIndex);
    }

    public void seekTo(long timeMS) {
        // Requests made while not playing are dropped, so a seek before start has no effect.
        if(isPlaying) {
            seekTimeMS = timeMS;
            seekRequest = true;
        }
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);

        // Local copies let prepare replace the fields while this thread still stops and releases
        // exactly the objects it started with.
        final MediaExtractor copyOfExtractor = mExtractor;
        final MediaCodec copyOfCodec = mCodec;
        final CircularBuffer dataBuffer = mDecodedDataBuffer;
        ByteBuffer[] inputBuffers;
        ByteBuffer[] outBuffers;
        boolean codecInputEOF = false;
        boolean dataFormatGot = false;

        long timeoutUs = DEQUEUE_TIMEOUT_US;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        totalBytesRead = 0;
        bufferReady = false;
        dataBuffer.clear();
        copyOfCodec.start();
        inputBuffers = copyOfCodec.getInputBuffers();
        outBuffers = copyOfCodec.getOutputBuffers();
        while ( !Thread.interrupted() && isPlaying ) {

            // With under one second (176400 bytes) of free space the thread sleeps 300 ms instead
            // of decoding; the first time this happens the buffer counts as ready and playerStart
            // is sent.
            if (dataBuffer.getFreeSize() < mMinimalBufferSize) {
                if(bufferReady==false) {
                    bufferReady = true;
                    if(playerListener!=null)
                        playerListener.playerStart(decoderIndex);
                }
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }

            try{
                if(seekRequest) {
                    Log.i(TAG, "Seek to " + seekTimeMS);
                    // MediaExtractor.seekTo takes microseconds; SEEK_TO_PREVIOUS_SYNC lands on a
                    // sync sample at or before the requested time.
                    copyOfExtractor.seekTo(seekTimeMS*1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                    // The codec is flushed only once it has produced its output format.
                    if (dataFormatGot) {
                        copyOfCodec.flush();
                    }
                    //reset读写指针，清空数据
                    dataBuffer.clear();
                    // The byte count moves to the seek target so timestamps continue from there,
                    // e.g. 2500 ms × 176400 / 1000 = 441000 bytes.
                    totalBytesRead = seekTimeMS*44100*2*TARGET_CHANNEL_NUMBER/1000;
                    // Clearing EOF lets input resume even if the file had already been read to its
                    // end.
                    codecInputEOF = false;
                    //reset
                    seekRequest = false;
                }

                // write input to decoder
                if (!codecInputEOF) {
                    int inputBufIndex = copyOfCodec.dequeueInputBuffer(timeoutUs);
                    if (inputBufIndex >= 0) {
                        ByteBuffer dstBuf = inputBuffers[inputBufIndex];

                        int sampleSize = copyOfExtractor.readSampleData(dstBuf, 0);
                        // A negative size means no more samples; an empty buffer flagged
                        // END_OF_STREAM is queued so the codec drains what it holds.
                        if (sampleSize < 0) {
                            copyOfCodec.queueInputBuffer(inputBufIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            codecInputEOF = true;
                            Log.i(TAG, "Read sample return: " + sampleSize);
                        } else {
                            long presentationTimeUs = copyOfExtractor.getSampleTime();
                            copyOfCodec.queueInputBuffer(inputBufIndex, 0, sampleSize, presentationTimeUs, 0);
                            copyOfExtractor.advance();
                        }
                    }
                }

                // read output from decoder
                int outputBufIndex = copyOfCodec.dequeueOutputBuffer(info, timeoutUs);
                if (outputBufIndex >= 0) {
                    ByteBuffer outputBuffer = outBuffers[outputBufIndex];
                    if (mResampler == null) {
                        // No resampler means the source was already 44100 Hz stereo, so its bytes go in
                        // unchanged.
                        dataBuffer.putData(outputBuffer, info.size);
                    } else {
                        // The decoded chunk is copied into a byte array because the native
                        // resampler works on arrays.
                        outputBuffer.get(originalDataBuffer, 0, info.size);
                        int bytesResampled = mResampler.resample(originalDataBuffer, info.size, resampledDataBuffer, resampledDataBuffer.length);
                        // A result that is zero, negative or fills the whole output array is
                        // logged and that chunk is dropped.
                        if(bytesResampled <= 0 || bytesResampled >= resampledDataBuffer.length) {
                            Log.w(TAG, "Resample return: " + bytesResampled);
                        } else {
                            dataBuffer.putData(resampledDataBuffer, 0, bytesResampled);
                        }
                    }
                    //每次处理完数据后,都手动重置一次position
                    outputBuffer.clear();
                    // Released without rendering, since no surface was configured.
                    copyOfCodec.releaseOutputBuffer(outputBufIndex, false);
                } else if (outputBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // no output available yet
                } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // The cached output array must be refreshed, or later indices would point at
                    // stale buffers.
                    outBuffers = copyOfCodec.getOutputBuffers();
                } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // Subsequent data will conform to new format.
                    MediaFormat format = copyOfCodec.getOutputFormat();
                    mSrcRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    mSrcChannelNumber = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    Log.i(TAG, "Source sample rate: " + mSrcRate + ", channel number: " + mSrcChannelNumber);
                    // A resampler is made only when the rate differs from 44100 or the source is
                    // not stereo. If its init fails, data is passed through at the source rate.
                    if(mSrcRate != TARGET_SAMPLE_RATE || mSrcChannelNumber != TARGET_CHANNEL_NUMBER) {
                        mResampler = new FlyAudioResampler();
                        if(!mResampler.init(mSrcChannelNumber, mSrcRate, TARGET_CHANNEL_NUMBER, TARGET_SAMPLE_RATE)) {
                            Log.w(TAG, "init resampler failed!");
                            mResampler = null;
                        } else {
                            // Both arrays are one second long and exist only while a resampler is
                            // in use.
                            originalDataBuffer = new byte[mMinimalBufferSize];
                            resampledDataBuffer = new byte[mMinimalBufferSize];
                        }
                    }
                    dataFormatGot = true;
                } else {
                    Log.w(TAG, "unexpected result from dequeueOutputBuffer: " + outputBufIndex);
                }
            }catch(Exception e){
                // Any codec or extractor error ends decoding; the cleanup below still runs and
                // isPlaying keeps its value.
                e.printStackTrace();
                break;
            }

            // All decoded frames have been rendered, we can stop playing now
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                // info.flags holds the flags of the last dequeued output buffer, so the loop ends
                // once the codec emits its end-of-stream buffer.
                Log.i(TAG, "File EOF.");
                break;
            }

        }
        // If decoding ended before the buffer ever filled, playerStart is still sent so the reader
        // can drain the short tail.
        if(isPlaying && !bufferReady) {
            bufferReady = true;
            if(playerListener!=null)
                playerListener.playerStart(decoderIndex);
        }
        copyOfCodec.stop();
        copyOfCodec.release();
        copyOfExtractor.release();
        // Cleared only if prepare has not installed a new codec meanwhile, so the next start knows
        // to re-prepare.
        if(mCodec == copyOfCodec) {
            mCodec = null;
        }
        if(mResampler != null) {
            mResampler.uninit();
            mResampler = null;
        }

        // Only an exit caused by stop reports playerStop here; after end of file, getAudioData
        // reports it once the buffer is empty.
        if(playerListener!=null&&isPlaying==false){
            playerListener.playerStop(decoderIndex);
        }
        // Cleared after every release, so getAudioData's end check cannot fire while cleanup is
        // under way.
        isThreadRunning = false;
        Log.i(TAG, "Thread exit.");
    }

    /* (non-Javadoc)
     * 外部读取器会频繁获取数据的
     * @see com.lorvalio.ysmplayer.player.IFlyMediaDataProvider2#getAudioData(byte[], int, int)
     */
    @Override
    public int getAudioData(byte[] buffer, int offset, int length) {
        int bytesRead = -1;
        // The end is detected when still playing, the thread has exited and the buffer is empty:
        // isPlaying turns false, playerStop fires once and -1 is returned.
        if(isPlaying&&!isThreadRunning&&(mDecodedDataBuffer!=null&&mDecodedDataBuffer.getDataSize()<=0)) {//播放结束了
            Log.i(TAG,"Read EOF!");
            isPlaying = false;
            if(playerListener!=null)
                playerListener.playerStop(decoderIndex);
        } else if(mDecodedDataBuffer != null&& isPlaying==true && bufferReady==true) {
            int dataSize = mDecodedDataBuffer.getDataSize();
            bytesRead = dataSize < length ? dataSize : length;
            bytesRead = mDecodedDataBuffer.getData(buffer, offset, bytesRead);
            totalBytesRead += bytesRead;
        }
        return bytesRead;
    }

    @Override
    public long getAudioTimestamp() {
        // At 176400 bytes per second, e.g. 441000 bytes gives 2500 ms.
        return totalBytesRead*1000/(44100*2*TARGET_CHANNEL_NUMBER);
    }

    //毫秒
    public long getFileDuration() {
        if(isPrepared() == false) {
            return 0;
        }
        if(fileDuration < 0) {
            // Computed once per prepared file and cached until the next prepare.
            fileDuration = FlyMixerAdaptor.getFileDuration(mPath);
            Log.i(TAG, "File duration:" + fileDuration);
        }
        return fileDuration;
    }
}
