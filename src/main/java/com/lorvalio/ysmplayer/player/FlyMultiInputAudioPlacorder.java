/*
 * Plays music from a data provider while capturing the microphone, echoes the mic through a second
 * mono AudioTrack, and feeds both PCM streams into a FlyMultiInputMixer that produces AAC frames.
 * The caller must call initRecorder or initPlayer first, which builds the mixer and sizes the
 * buffers, and then startRecording, which starts the mixer and launches run on a new thread. run
 * opens the playback track and calls startRecorder, which opens an AudioRecord and runs
 * recorderRun on a second thread. run then loops over fillBuffer and mixer.processData until
 * stopRecording clears playerRunning. The shared volatile flags let isRunning report true until
 * both threads have released their devices.
 */
package com.lorvalio.ysmplayer.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorvalio.ysmplayer.FlyMediaStatusMessage;
import com.lorvalio.ysmplayer.FlyMediaUtils;
import com.lorvalio.ysmplayer.IFlyMediaPlayerCallback;
import com.lorvalio.ysmplayer.recorder.IFlyAudioRecorder;
import com.lorvalio.ysmplayer.recorder.IFlyMediaCompressedDataReceiver;

import java.util.Arrays;

/**
 * Implements IFlyMediaPlayerCallback only to relay player start, stop and error events to the
 * handler.
 */
public class FlyMultiInputAudioPlacorder implements Runnable, IFlyAudioRecorder, IFlyMediaPlayerCallback {
    private final String TAG = FlyMultiInputAudioPlacorder.class.getName();

    /**
     * playerRunning is the stop request read by both loops, while threadRunning and
     * recorderRunning are cleared only after each thread has released its track or recorder.
     */
    private volatile boolean playerRunning = false; //音频播放器线程是否正在运行
    private volatile boolean threadRunning = false; //线程是否正在运行
    private volatile boolean recorderRunning = false; //recorder thread is running

    private AudioTrack audioTrack = null;

    private AudioRecord audioRecorder = null;

    private AudioTrack audioTrackForRecorder = null; //用于录音耳返

    private FlyMultiInputMixer mixer = null;

    /**
     * Read only in startRecording, so a change applies to the next session's encoder.
     */
    private int aacBitrate = 192000; //录音压缩经AAC编码码流

    private int recorderSampleRate = 44100; //录音采样率

    private int channelFormat = AudioFormat.CHANNEL_OUT_STEREO; //音频通道格式
    private int audioTrackChannelNumber = 2; //音频通道数，只能是1 或 2
    private int audioPlayerBufferSize = 0; //音频播放buffer长度
    private int audioRecorderBufferSize = 0; //录音buffer长度
    /**
     * Multiplier on the AudioRecord buffer size used in startRecorder; setUseDoubleRecBuffer
     * accepts only 1 to 4.
     */
    private int bufCount = 2;   //录音buffer buffer倍数
    /**
     * Mic bytes still to drop before mic data reaches the mixer; set by recorderRun and resume,
     * counted down by the recorder thread.
     */
    private int skipRecordBytes = 0; //跳过录制字节数
    /**
     * Holds nChannel times the bytes of recorderReadBuffer, so one music fill carries as many
     * frames as one mic read has samples.
     */
    private byte[] playerFillBuffer = null; //填充数据的buffer
    private byte[] recorderReadBuffer = null;

    private Handler messageHandler = null;
    private IFlyMediaDataProvider2 musicDataProvider = null;
    private IFlyMediaDataProvider2 micDataProvider = null;
    private IFlyMediaCompressedDataReceiver compressedDataReceiver = null;

    /**
     * The receiver must also implement IFlyMediaCompressedDataReceiver, or the cast throws
     * ClassCastException; initPlayer hands it to the mixer to receive encoded AAC frames.
     */
    public FlyMultiInputAudioPlacorder(Handler handler, IFlyMediaDataProvider2 dataProvider, com.lorvalio.ysmplayer.recorder.IFlyMediaDataReceiver dataReceiver) {
        this.messageHandler = handler;
        this.musicDataProvider = dataProvider;
        this.compressedDataReceiver = (IFlyMediaCompressedDataReceiver)dataReceiver;
    }

    public void setDataProvider(IFlyMediaDataProvider2 dataProvider) {
        this.musicDataProvider=dataProvider;
    }

    public void setMicDataProvider(IFlyMediaDataProvider2 dataProvider) {
        this.micDataProvider=dataProvider;
    }

    public void setAudioBitrate(int bitrate) {
        this.aacBitrate=bitrate;
    }

    /**
     * Returns false when the mixer's encoder fails to init or AudioRecord rejects the parameters;
     * the read and fill buffers are allocated only on success, and startRecording and both thread
     * loops depend on them.
     */
    public boolean initPlayer(int nChannel) {
        boolean retValue = false;
        this.mixer=new FlyMultiInputMixer(compressedDataReceiver);
        if(! this.mixer.initMixer()) {
            Log.e(TAG, "Mixer init failed!");
        }
        else {
            int minSize = 0;
            audioTrackChannelNumber=nChannel;
            // Any value above 1 gives stereo and anything else mono, while audioTrackChannelNumber
            // keeps the raw value.
            if ( nChannel > 1) {
                this.channelFormat = AudioFormat.CHANNEL_OUT_STEREO;
            }
            else {
                this.channelFormat = AudioFormat.CHANNEL_OUT_MONO;
            }

            Log.i(TAG, "initPlayer: channelNumber="+audioTrackChannelNumber+", sampleRate="+recorderSampleRate);
            // This is 20 ms of 16-bit PCM: with 2 channels at 44100 Hz it is 2*44100*2*20/1000 =
            // 3528 bytes, raised to the platform minimum if that is larger.
            int AUDIOTRACK_BUFFER_SIZE = audioTrackChannelNumber * recorderSampleRate * 2 * 20 / 1000;
            int RECORDER_BUFFER_SIZE = 2048;

            minSize = AudioTrack.getMinBufferSize(recorderSampleRate, channelFormat,
                    AudioFormat.ENCODING_PCM_16BIT);
            this.audioPlayerBufferSize = Math.max(AUDIOTRACK_BUFFER_SIZE, minSize);
            Log.i(TAG, String.format("AudioTrack: minSize=%d, audioTrackBufSize=%d, ch=%d",
                    minSize, this.audioPlayerBufferSize, nChannel));

            minSize = AudioRecord.getMinBufferSize(recorderSampleRate,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            // getMinBufferSize returns an error code for unsupported parameters; then the buffers
            // stay unallocated and retValue stays false.
            if (AudioRecord.ERROR_BAD_VALUE != minSize && AudioRecord.ERROR != minSize) {
                this.audioRecorderBufferSize = Math.max(RECORDER_BUFFER_SIZE, minSize);
                Log.i(TAG, String.format("AudioRecorder: minSize=%d, finalSize=%d", minSize,
                        this.audioRecorderBufferSize));

                // Each read uses 2048 bytes, 1024 mono 16-bit samples, even when
                // audioRecorderBufferSize is larger.
                this.recorderReadBuffer = new byte[RECORDER_BUFFER_SIZE];

                // For stereo this is 4096 bytes, 1024 interleaved frames.
                this.playerFillBuffer = new byte[this.recorderReadBuffer.length*nChannel];
                retValue = true;
            }
        }
        return retValue;
    }

    /**
     * Called from run on the player thread. With an external mic provider it opens nothing and
     * starts no recorder thread, but still reports success. Otherwise it tries the MIC source,
     * falls back to CAMCORDER, and starts recorderRun on its own thread only if one of them
     * opened.
     */
    private boolean startRecorder() {
        if(this.audioRecorder != null) {
            Log.w(TAG, "initRecorder: already initialized! force release.");
            this.audioRecorder.release();
            this.audioRecorder=null;
        }
        Log.i(TAG, "startRecorder");
        boolean openResult = true;
        if (null != this.micDataProvider) {
            Log.i(TAG, "Use external mic data provider!");
        }
        else {
            try {
                this.audioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                        this.recorderSampleRate,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        this.audioRecorderBufferSize * this.bufCount);
                if (this.audioRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
                    Log.e(TAG, "create AudioRecord failed with mic: " + this.audioRecorder.getState());
                    this.audioRecorder.release();
                    this.audioRecorder = null;
                }
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "startRecorder::Open MIC failed: " + e.getMessage());
                this.audioRecorder = null;
            }

            // Also reached when MIC succeeded; the null check makes CAMCORDER only a fallback.
            try {
                if (this.audioRecorder == null) {
                    this.audioRecorder = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER,
                            this.recorderSampleRate,
                            AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT,
                            this.audioRecorderBufferSize * this.bufCount);
                    if (this.audioRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
                        Log.e(TAG, "create AudioRecord failed with camorder: " + this.audioRecorder.getState());
                        this.audioRecorder.release();
                        this.audioRecorder = null;
                        openResult = false;
                    }
                }
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "startRecording::Open CamOrder failed: " + e.getMessage());
                openResult = false;
            }
            if (openResult) {
                // Set before the thread starts, so isRunning is already true when this method
                // returns.
                this.recorderRunning = true;
                new Thread(new Runnable() {
                    public void run() {
                        recorderRun();
                    }
                }).start();
            }
        }
        return openResult;
    }

    @Override
    public boolean isRunning()
    {
        // Stays true after stopRecording until both loops have finished their cleanup.
        return this.playerRunning || this.threadRunning || this.recorderRunning;
    }


    public long getPlayerTimestamp() {
        // Needs a music provider to be set; the timestamp comes entirely from it.
        return musicDataProvider.getAudioTimestamp();
    }

    @Override
    public void run() {
        this.threadRunning = true;
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

        try {
            // With Bluetooth connected, playback goes to the voice-call stream, otherwise to the
            // music stream; recorderRun makes the same choice for its monitor track.
            if (FlyMediaUtils.isBluetoothConnected()) {
                this.audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL,
                        recorderSampleRate,
                        channelFormat,
                        AudioFormat.ENCODING_PCM_16BIT,
                        this.audioPlayerBufferSize,
                        AudioTrack.MODE_STREAM);
            }
            else {
                this.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                        recorderSampleRate,
                        channelFormat,
                        AudioFormat.ENCODING_PCM_16BIT,
                        this.audioPlayerBufferSize,
                        AudioTrack.MODE_STREAM);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
            // Clearing playerRunning here means the recorder is never started and the loop below
            // is skipped.
            this.playerRunning = false;
        }
        if (this.audioTrack != null && this.audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            Log.e(TAG, "AudioTrack not initialized");
            this.audioTrack.release();
            this.audioTrack = null;
            this.playerRunning = false;
        }

        // The recorder is started only if the track opened, and its failure likewise ends the
        // session before the loop.
        if (this.playerRunning && !startRecorder()) {
            this.playerRunning = false;
            Log.e(TAG, "startRecorder failed!");
        }

        boolean hasData = false;
        // MSG_START is sent even when setup failed; in that case MSG_STOP follows right after
        // cleanup.
        notifyRecorderStatusChange(FlyMediaStatusMessage.MSG_START, 0);

        if (this.audioTrack != null) {
            this.audioTrack.play();
        }
        while (this.playerRunning) {
            // While the track is paused by pause(), no music is read or mixed and the thread polls
            // every 100 ms.
            if (this.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                hasData = this.fillBuffer(this.audioTrack);
                if(!hasData) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        Log.w(TAG, e.getMessage());
                    }
                }
                else {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        Log.w(TAG, e.getMessage());
                    }
                }

                // Encodes only when both mixer buffers hold more than a full packet; the rest
                // waits for a later pass.
                mixer.processData(false);
            } else {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Log.w(TAG, e.getMessage());
                }
            }
        }

        // processData(true) drains the partial tail before stop, because stop closes the encoder
        // and makes the mixer ignore further offers.
        mixer.processData(true);
        mixer.stop();

        if (this.audioTrack != null) {
            this.audioTrack.pause();
            this.audioTrack.flush();
            this.audioTrack.release();
        }
        this.audioTrack = null;

        this.threadRunning = false;
        notifyRecorderStatusChange(FlyMediaStatusMessage.MSG_STOP, 0);
        Log.i(TAG, "player thread exit.");
    }

    /**
     * Reads music data, pads it with silence, plays it and hands it to the mixer.
     */
    private boolean fillBuffer(AudioTrack track) {
        int actualSize = musicDataProvider.getAudioData(this.playerFillBuffer, 0, playerFillBuffer.length);
        int writeSize=actualSize;
        // A short or negative read is padded with zeros to the full length, e.g. 1000 bytes read
        // into 4096 leaves 3096 zero bytes, and the full buffer is written.
        if (actualSize < this.playerFillBuffer.length) {
            if (actualSize < 0) actualSize = 0;
            Arrays.fill(this.playerFillBuffer, actualSize, this.playerFillBuffer.length, (byte) 0);
            writeSize=this.playerFillBuffer.length;
        }
        if(actualSize>0) {
            if(actualSize!=this.playerFillBuffer.length) {
                Log.w(TAG, "Wanted size: "+this.playerFillBuffer.length+" not equal return: "+actualSize);
            }
        }
        int ret = track.write(this.playerFillBuffer, 0, writeSize);
        if (ret == AudioTrack.ERROR_INVALID_OPERATION || ret == AudioTrack.ERROR_BAD_VALUE) {
            Log.e(TAG, "Music write data failed: " + ret);
        }

        // The whole buffer, silence included, goes to the mixer, so gaps in the provider's data
        // still advance the music stream by one buffer.
        this.mixer.offerMusicData(this.playerFillBuffer, 0, this.playerFillBuffer.length);
        return true;
    }

    /**
     * Runs on the thread started by startRecorder: every mic read is echoed to a mono monitor
     * track and, once the initial skip is used up and playback is not paused, passed to the mixer,
     * until playerRunning is cleared.
     */
    private void recorderRun() {
        // Drops about half the playback buffer's size in mic bytes, e.g. 3528/2 = 1764. Reads are
        // dropped whole, so the first 2048-byte read is discarded entirely.
        this.skipRecordBytes = this.audioPlayerBufferSize/2;

        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);

        try {
            if (FlyMediaUtils.isBluetoothConnected()) {
                this.audioTrackForRecorder = new AudioTrack(AudioManager.STREAM_VOICE_CALL,
                        recorderSampleRate,
                        AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        this.audioPlayerBufferSize,
                        AudioTrack.MODE_STREAM);
            }
            else {
                this.audioTrackForRecorder = new AudioTrack(AudioManager.STREAM_MUSIC,
                        recorderSampleRate,
                        AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        this.audioPlayerBufferSize,
                        AudioTrack.MODE_STREAM);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
            this.playerRunning = false;
        }

        // Any failure here, including a monitor track that did not open, clears playerRunning,
        // which also ends the player thread's loop.
        try {
            this.audioTrackForRecorder.play();
            this.audioRecorder.startRecording();
        } catch (Exception e) {
            Log.e(TAG, "startRecording failed: " + e.getMessage());
            this.playerRunning = false;
        }

        while (this.playerRunning) {
            try {
                int ret = (this.audioRecorder).read(this.recorderReadBuffer, 0, recorderReadBuffer.length);
                // On a read error the thread waits one second and retries instead of exiting.
                if (ret == AudioRecord.ERROR_BAD_VALUE
                        || ret == AudioRecord.ERROR_INVALID_OPERATION) {
                    Log.w(TAG, "Audio recorder read error: "+ret);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                } else {
                    // The monitor track gets every successful read, including the skipped ones and
                    // those taken while paused.
                    int written = this.audioTrackForRecorder.write(this.recorderReadBuffer, 0, ret);
                    if (written == AudioTrack.ERROR_INVALID_OPERATION || written == AudioTrack.ERROR_BAD_VALUE) {
                        Log.e(TAG, "write data failed: " + written);
                    }

                    // A read that brings the counter to zero or below is still dropped whole.
                    if(skipRecordBytes>0) {
                        skipRecordBytes-=ret;
                        continue;
                    }

                    // While paused neither music nor mic reaches the mixer, so paused time is left
                    // out of the encoded stream.
                    if (!this.isPaused()) {
                        mixer.offerMicData(this.recorderReadBuffer, 0, ret);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "recorder exception: " + e.getMessage());
                e.printStackTrace();
            }
        }

        try {
            if(this.audioRecorder != null) {
                this.audioRecorder.stop();
            }
        } catch (Exception e) {
            Log.e(TAG, "Stop audio recorder exception: " + e.getMessage());
        }

        if (this.audioRecorder != null) {
            this.audioRecorder.release();
        }
        this.audioRecorder = null;

        if (this.audioTrackForRecorder != null) {
            this.audioTrackForRecorder.pause();
            this.audioTrackForRecorder.flush();
            this.audioTrackForRecorder.release();
        }
        this.audioTrackForRecorder = null;

        // Cleared only after the recorder and monitor track are released, so isRunning covers the
        // cleanup.
        this.recorderRunning = false;
        Log.i(TAG, "recorder thread exit.");
    }

    /**
     * Does nothing without a handler; otherwise posts a status message tagged as the audio
     * recorder, which carries the session's MSG_START and MSG_STOP.
     */
    private void notifyRecorderStatusChange(int messageType, int messageValue) {
        if (null != this.messageHandler) {
            FlyMediaStatusMessage stMessage = new FlyMediaStatusMessage(FlyMediaStatusMessage.ID_AUDIO_RECORDER);
            stMessage.setMessageType(messageType);
            stMessage.setIntValue(messageValue);
            Message msg = this.messageHandler.obtainMessage();
            msg.obj = stMessage;
            this.messageHandler.sendMessage(msg);
        }
    }

    /**
     * Notify mix audio player status change to upper layer!
     * @param playerIndex
     * @param messageType
     * @param messageValue
     */
    private void notifyPlayerStatusChange(int playerIndex, int messageType, int messageValue) {
        if (null != this.messageHandler) {
            FlyMediaStatusMessage stMessage = new FlyMediaStatusMessage(FlyMediaStatusMessage.ID_AUDIO_PLAYER);
            // The player index is carried as the sender tag.
            stMessage.setSenderTag(playerIndex);
            stMessage.setMessageType(messageType);
            stMessage.setIntValue(messageValue);
            Message msg = this.messageHandler.obtainMessage();
            msg.obj = stMessage;
            this.messageHandler.sendMessage(msg);
        }
    }

    @Override
    public boolean startRecording() {
        boolean retValue=true;
        if(!this.isRunning()) {
            if(!mixer.start(recorderSampleRate,audioTrackChannelNumber, this.aacBitrate,playerFillBuffer.length)) {
                Log.e(TAG, "AAC encoder open file failed!");
                retValue=false;
            }
            else {
                this.playerRunning = true;
                new Thread(this).start();
            }
        }
        return retValue;
    }

    @Override
    public void stopRecording() {
        if(this.playerRunning) {
            this.playerRunning=false;
        }
    }

    public boolean isPaused() {
        // 2 is the value of AudioTrack.PLAYSTATE_PAUSED; the result is false when no track is
        // open.
        return null != this.audioTrack && 2==this.audioTrack.getPlayState();
    }

    @Override
    public boolean pause() {
        // Pausing the track also halts the player loop and mic forwarding, since both check the
        // play state.
        if(this.playerRunning && null != this.audioTrack && !this.isPaused()) {
            this.audioTrack.pause();
        }
        return true;
    }


    @Override
    public void resume() {
        if(this.playerRunning && this.isPaused()) {
            // Drops one more read of mic audio, 2048 bytes, before mixing restarts.
            skipRecordBytes=recorderReadBuffer.length;
            this.audioTrack.play();
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public void setChannelNumber(int chNum) {
        Log.e(TAG, "setChannelNumber not implemented!");
    }

    @Override
    public void setSampleRate(int sampleRate) {
        Log.i(TAG, "setSampleRate: "+sampleRate);
        this.recorderSampleRate=sampleRate;
    }

    @Override
    public void setUseDoubleRecBuffer(int bufferCount) {
        // Other values keep the previous multiplier; the value takes effect at the next
        // startRecorder.
        if(bufferCount>0 && bufferCount<5) {
            this.bufCount=bufferCount;
        }
        else {
            Log.w(TAG, "Wrong buffer count: "+bufferCount);
        }
    }

    @Override
    public boolean enableMicEcho(boolean enable) {
        Log.e(TAG, "enableMicEcho not implemented!");
        return false;
    }

    @Override
    public boolean isMicEchoEnabled() {
        Log.e(TAG, "isMicEchoEnabled not implemented!");
        return false;
    }

    @Override
    public void setVolume(int volume) {
        Log.e(TAG, "setVolume not implemented!");
    }

    @Override
    public boolean initRecorder(int audioSampleRate) {
        this.recorderSampleRate=audioSampleRate;
        return initPlayer(2);
    }

    @Override
    public void playerStart(int playerIndex) {
        Log.d(TAG, "playerStart("+playerIndex+")");
        // These callbacks only relay player events to the handler as audio-player messages; errors
        // carry errCode as the int value.
        notifyPlayerStatusChange(playerIndex, FlyMediaStatusMessage.MSG_START, 0);
    }

    @Override
    public void playerStop(int playerIndex) {
        Log.d(TAG, "playerStop("+playerIndex+")");
        notifyPlayerStatusChange(playerIndex, FlyMediaStatusMessage.MSG_STOP, 0);
    }

    @Override
    public void playerError(int playerIndex, int errCode, String reason) {
        Log.w(TAG, "playerError("+playerIndex+"): "+reason);
        notifyPlayerStatusChange(playerIndex, FlyMediaStatusMessage.MSG_ERROR, errCode);
    }
}
