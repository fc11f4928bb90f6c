/*
 * Bridges Java to the native "audiomixer" library. Each instance owns one native mixer, identified
 * by the mixerId that n_CreateMixer returns and passed to every per-mixer native call.
 * mixerEventCallback turns mixer events into status messages on the given Handler.
 * onReceivePcmAudioData feeds PCM to an AacEncoder, and the encoder's output returns to native
 * code through frameReceived. onReceiveVideoFrame forwards decoded frames to the registered
 * receiver. The expected order is initMixer, then startPlay or saveToFile, then stop and
 * destroyMixer.
 */
package com.lorvalio.ysmplayer.mixer;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorvalio.ysmplayer.FlyMediaStatusMessage;
import com.lorvalio.ysmplayer.player.IFlyMediaDataProvider;
import com.lorvalio.ysmplayer.player.IFlyMediaDataReceiver;
import com.lorvalio.ysmplayer.recorder.AacEncoder;
import com.lorvalio.ysmplayer.recorder.EncodedFrameListener;

public class FlyMixerAdaptor implements IFlyMediaDataProvider, EncodedFrameListener {
    private static String TAG = FlyMixerAdaptor.class.getName();

    /**
     * Event ids that mixerEventCallback receives in EventId.
     */
    private static final int MIXER_ERROR = 2;
    private static final int MIXER_START = 1;
    private static final int MIXER_STOP = 0;

    static {
        // A load failure is only logged. A later native call then fails with UnsatisfiedLinkError.
        try {
            System.loadLibrary("audiomixer");
        } catch (Exception | UnsatisfiedLinkError e) {
            Log.i("FlyMixerAdaptor", "loadLibrary failed: " + e.getMessage());
        }//end try
    }

    /**
     * -1 means no native mixer exists. It is set by destroyMixer and checked by
     * forceUsingSoftwareAudioEncoder.
     */
    private int mixerId = -1;

    private Handler messageHandler = null;
    private IFlyMediaDataReceiver videoDataHandler = null;
    private AacEncoder aacEncoder = null;

    private boolean forceSoftwareAudioEncoder = false;

    public FlyMixerAdaptor(Handler handler, IFlyMediaDataReceiver dataHandler) {
        messageHandler = handler;
        videoDataHandler = dataHandler;
    }//end constructor

    public static long GetVideoFileH264Level(String videoFilePath) {
        return n_GetVideoFileH264Level(videoFilePath);
    }//end GetVideoFileH264Level

    public static long getFileDuration(String audioFilePath) {
        return n_GetFileDuration(audioFilePath);
    }//end getFileDuration

    private native int n_CreateMixer();

    private native void n_DestroyMixer(int mixerId);

    private native void n_EnableHardwareEncoder(int mixerId, boolean enable);

    private native void n_EnableVideo(int mixerId, boolean value);

    private native byte[] n_GetAudioData(int mixerId, int size);

    private native long n_GetAudioPts(int mixerId);

    private static native long n_GetFileDuration(String fileName);

    private static native long n_GetVideoFileH264Level(String videoFileName);

    private native int n_GetVideoFps(int mixerId);

    private native int n_GetVolume(int mixerId, int streamType);

    private native boolean n_Pause(int mixerId);

    private native boolean n_Resume(int mixerId);

    private native boolean n_SaveToFile(int mixerId, String saveFile, String audioFile, String videoFile);

    private native void n_SeekTo(int mixerId, long position);

    private native void n_SetAudioIgnoreBytes(int mixerId, int bytes);

    private native boolean n_SetEffect(int mixerId, int effectType, int effectLevel);

    private native void n_SetVoiceOffset(int mixerId, int offset);

    private native int n_SetVolume(int mixerId, int voiceVolume, int musicVolume);

    private native boolean n_StartPlay(int mixerId, String audioFile, String videoFile);

    private native void n_Stop(int mixerId);

    private native int n_WriteCompressedAudioData(
            int mixerId, byte[] data, int size, long timeStamp);

    private void notifyStatusChange(int type, int intValue) {
        if (messageHandler != null) {
            FlyMediaStatusMessage fMessage;
            fMessage = new FlyMediaStatusMessage(FlyMediaStatusMessage.ID_AUDIO_MIXER);
            fMessage.setMessageType(type);
            fMessage.setIntValue(intValue);

            // The message comes from the Handler's pool and is delivered asynchronously on the
            // Handler's thread, not inside this call.
            Message message = messageHandler.obtainMessage();
            message.obj = fMessage;
            messageHandler.sendMessage(message);
        }//end if
    }//end notifyStatusChange

    private void onStart() {
        Log.i(TAG, "Event: onStart");
        notifyStatusChange(FlyMediaStatusMessage.MSG_START, 0);
    }//end onStart

    private void onStop() {
        Log.i(TAG, "Event: onStop");
        notifyStatusChange(FlyMediaStatusMessage.MSG_STOP, 0);
    }//end onStop

    @Override
    public void avcParametersSetsEstablished(byte[] sps, byte[] pps) {
        Log.w(TAG, String.format("avcParametersSetsEstablished: " +
                "should not receive this!"));
    }//end avcParametersSetsEstablished

    public void destroyMixer() {
        n_DestroyMixer(mixerId);
        // Resetting the id keeps forceUsingSoftwareAudioEncoder from touching the destroyed mixer.
        mixerId = -1;
    }//end destroyMixer

    protected void enableHardwareAudioEncoder() {
        // Below API level 16 the hardware encoder is never enabled.
        if (Build.VERSION.SDK_INT >= 16) {
            // The encoder is created once and reused. If its init fails, it stays null and native
            // hardware encoding is not switched on.
            if (aacEncoder == null) {
                aacEncoder = new AacEncoder();
                aacEncoder.setFrameListener(this);
                if (!aacEncoder.initWriter()) {
                    Log.e(TAG, "AAC encoder init failed!");
                    aacEncoder = null;
                    return;
                }//end if
            }//end if

            n_EnableHardwareEncoder(mixerId, true);
        }//end if
    }//end enableHardwareAudioEncoder

    public void enableVideo(boolean value) {
        n_EnableVideo(mixerId, value);
    }//end enableVideo

    @Override
    public void encodeError(int error) {
        // The encoder and native mixer are stopped first, then MSG_ERROR is posted with
        // ERROR_ENCODER.
        stop();
        Log.e(TAG, String.format("encodeError: 0x%x(%d)", error, error));

        notifyStatusChange(FlyMediaStatusMessage.MSG_ERROR,
                                         FlyMediaStatusMessage.ERROR_ENCODER);     /*编码错误*/
    }//end encodeError


    public void forceUsingSoftwareAudioEncoder(boolean flag) {
        // Only a change of value acts. Without a native mixer the flag is just stored, and
        // initMixer applies it.
        if (forceSoftwareAudioEncoder != flag) {
            forceSoftwareAudioEncoder = flag;
            if (mixerId >= 0) {
                if (forceSoftwareAudioEncoder) {
                    n_EnableHardwareEncoder(mixerId, false);
                } else {
                    enableHardwareAudioEncoder();
                }//end if
            }//end if
            Log.i(TAG, "Set forcing software encoder to " + flag);
        }//end if
    }//end forceUsingSoftwareAudioEncoder

    @Override
    public void frameReceived(byte[] byteBuffer, int size,
                              long pts, boolean isKeyFrame) {
        // Encoded AAC frames go back to the native mixer with their timestamps; isKeyFrame is not
        // used.
        n_WriteCompressedAudioData(mixerId, byteBuffer, size, pts);
    }//end frameReceived

    /* 请求背景音乐数据 */
    @Override
    public byte[] getAudioData(int bytes) {
        return n_GetAudioData(mixerId, bytes);
    }//end getAudioData

    /**
     * 获取背景音频数据的时间戳
     */
    public long getAudioPts() {
        return n_GetAudioPts(mixerId);
    }//end getAudioPts

    public int getVideoFps() {
        return n_GetVideoFps(mixerId);
    }//end getVideoFps

    public int getVolume(int listId) {
        return n_GetVolume(mixerId, listId);
    }//end getVolume

    public boolean initMixer() {
        boolean result = true;

        mixerId = n_CreateMixer();
        // A negative id means native creation failed, and the hardware encoder is not set up.
        if (mixerId < 0) {
            result = false;
            Log.i(TAG, "n_CreateMixer return: " + mixerId);
        } else {
            if (forceSoftwareAudioEncoder) {
                Log.w(TAG, "initMixer force using software encoder: " + mixerId);
            } else {
                enableHardwareAudioEncoder();
            }//end if
        }//end if

        return result;
    }//end initMixer

    /* cpp回调 */
    protected void mixerEventCallback(int EventId, int Index) {
        Log.i(TAG, "Got me: " + EventId + " " + Index);
        // Only start and stop become Handler messages. A native error is just logged, so MSG_ERROR
        // comes only from encodeError.
        switch (EventId) {
            case MIXER_START:
                onStart();
                break;
            case MIXER_STOP:
                onStop();
                break;
            case MIXER_ERROR:
                Log.w(TAG, "Mixer error: " + Index);
                break;
            default:
                Log.w(TAG, "Unhandled player event: " + EventId);
        }//end switch
    }//end mixerEventCallback

    /* 处理背景音乐数据 */
    public void onReceivePcmAudioData(byte[] audioData, int size, long rTime) {
        // There is no null check, so this depends on aacEncoder existing, which only holds after
        // enableHardwareAudioEncoder succeeded.
        aacEncoder.offerEncoderWithTs(audioData, rTime);
    }//end onReceivePcmAudioData

    /* 处理背景视频数据 */
    protected void onReceiveVideoFrame(byte[] y, byte[] u, byte[] v,
                                       int width, int height) {
        // Fails if no receiver has been passed to the constructor or to setVideoDataReceiver.
        videoDataHandler.onRecvVideoData(y, u, v, width, height);
    }//end onReceiveVideoFrame

    public boolean pause() {
        return n_Pause(mixerId);
    }//end pause

    public boolean resume() {
        return n_Resume(mixerId);
    }//end resume

    public boolean saveToFile(String saveFile, String musicFile, String videoFile) {
        boolean result = false;
        // The encoder is opened only when it exists. Without one, the native save starts directly;
        // if opening fails, nothing starts and false is returned.
        if (aacEncoder != null && !aacEncoder.open(null)) {
            Log.e(TAG, "AAC encoder open file failed!");
        } else {
            result = n_SaveToFile(mixerId, saveFile, musicFile, videoFile);
        }//end if
        return result;
    }//end saveToFile

    public void seekTo(long position) {
        n_SeekTo(mixerId, position);
    }//end seekTo

    public boolean setAudioEffect(int type, int level) {
        return n_SetEffect(mixerId, type, level);
    }//end setAudioEffect

    public void setAudioIgnoreBytes(int bytes) {
        n_SetAudioIgnoreBytes(mixerId, bytes);
    }//end setAudioIgnoreBytes

    public void setVideoDataReceiver(IFlyMediaDataReceiver receiver) {
        videoDataHandler = receiver;
    }//end setVideoDataReceiver

    public void setVoiceOffsetInMilliSeconds(int offset) {
        n_SetVoiceOffset(mixerId, offset);
    }//end setVoiceOffsetInMilliSeconds

    public int setVolume(int vVolume, int mVolume) {
        return n_SetVolume(mixerId, vVolume, mVolume);
    }//end setVolume

    /* 开始播放音频/视频背景 */
    public boolean startPlay(String audioFile, String videoFile) {
        return n_StartPlay(mixerId, audioFile, videoFile);
    }//end startPlay

    public void stop() {
        // The encoder is closed before the native stop, so no encoded frames are written after
        // this call.
        if (aacEncoder != null) {
            aacEncoder.close();
        }//end if

        n_Stop(mixerId);
    }//end stop


}//end class FlyMixerAdaptor
