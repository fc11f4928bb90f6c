/*
 * Puts a native mixer adaptor and an audio player behind one controller that either plays
 * background audio and video live or mixes them into an output file. initMixer must run first. It
 * builds the adaptor with this object's Handler, creates a player that reads data from the
 * adaptor, and passes the player's byte count to ignore back to the adaptor. startPlay or
 * saveToFile set mixerMode and runningFlag, and pause, resume, seekTo and stop check those two
 * fields. Status events from the adaptor arrive as Handler messages and go to the listener from
 * setStatusChangeListener, which handleMessage calls without a null check, so it has to be set
 * before starting.
 */
package com.lorvalio.ysmplayer;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorvalio.ysmplayer.mixer.FlyMixerAdaptor;
import com.lorvalio.ysmplayer.player.FlyAudioPlayer;

public class MultiFileAudioMixer implements Handler.Callback {
    static protected final String STR_TEMP_AUDIO_FILENAME = "nofile.wav";
    static protected final String STR_TEMP_VIDEO_FILENAME = "v_nofile.avi";

    /**
     * log tag
     */
    protected final String TAG  = this.toString();

    /**
     * Preset levels passed as the second argument of setAudioEffect.
     */
    static final public int EFFECT_PRESET_NONE      = -1;
    static final public int EFFECT_PRESET_SMALL     = 0;
    static final public int EFFECT_PRESET_MIDDLE    = 1;
    static final public int EFFECT_PRESET_LARGE     = 2;

    /**
     * Effect types passed as the first argument of setAudioEffect.
     */
    static final public int EFFECT_NONE             = 0;
    static final public int EFFECT_ECHO             = 1;  /*增强 ／回音*/
    static final public int EFFECT_CHORUS           = 2;  /*合唱*/
    static final public int EFFECT_REVERB           = 3;  /*混响*/

    static final protected int MIXER_MODE_UNKNOWN    = 0;  /*未知模式*/
    static final protected int MIXER_MODE_PLAY       = 1;  /*播放模式*/
    static final protected int MIXER_MODE_MIX        = 2;  /*混合模式*/

    /**
     * Format the player is opened with in initMixer: 44100 Hz, two channels.
     */
    static final protected int PLAYER_SAMPLE_RATE       = 44100;
    static final protected int PLAYER_CHANNEL_NUMBER    = 2;

    protected Handler messageHandler = null;
    protected FlyMixerAdaptor mixerAdaptor = null;
    protected FlyAudioPlayer audioPlayer = null;
    protected int videoEnabled = 0;
    protected IFlyMediaCallback statusCallback = null;

    /**
     * 记录当前播放器的状态:
     * @see #MIXER_MODE_PLAY
     * @see #MIXER_MODE_MIX
     * @see #MIXER_MODE_UNKNOWN
     */
    protected int mixerMode = MIXER_MODE_UNKNOWN;
    /**
     * runningFlag is true from a successful startPlay or saveToFile until stop or a native stop
     * event. pauseFlag is only changed in play mode.
     */
    protected boolean runningFlag = false;  /*运行状态*/
    protected boolean pauseFlag = false;    /*暂停状态*/
    public MultiFileAudioMixer() {
        // Handler(Callback) binds to the Looper of the constructing thread and throws if that
        // thread has none. Status messages are handled later on that thread.
        messageHandler = new Handler(this);
    }

    /**
     * 释放
     */
    public void destroyMixer(){
        // Does nothing before initMixer, because the adaptor is only created there.
        if(mixerAdaptor!=null)
            mixerAdaptor.destroyMixer();
    }

    public long getAudioPts() {
        // No null check, so this requires a prior initMixer.
        return mixerAdaptor.getAudioPts();
    }//end getAudioPts

    @Override
    public boolean handleMessage(Message msg) {
        boolean result = true;
        // A non-status message returns false, which lets the Handler fall back to its own
        // handleMessage. Status messages from other senders are ignored but still count as
        // handled.
        if (msg.obj instanceof FlyMediaStatusMessage) {
            Log.i(TAG, "handleMessage:"+msg.obj.toString());
            FlyMediaStatusMessage fMessage = (FlyMediaStatusMessage) msg.obj;
            if (fMessage.getSenderId() == FlyMediaStatusMessage.ID_AUDIO_MIXER) {
                switch (fMessage.getMessageType()) {
                    case FlyMediaStatusMessage.MSG_START:
                        // Only play mode starts the audio device. In mix mode the native side
                        // writes the file without a playback sink.
                        if (mixerMode == MIXER_MODE_PLAY) {
                            audioPlayer.startPlay();
                        }
                        statusCallback.engineStart();
                        break;
                    case FlyMediaStatusMessage.MSG_STOP:
                        // If stop() already cleared runningFlag, the native stop event does not
                        // stop twice, but the listener is still told engineStop.
                        if (runningFlag) {
                            stopInternally();
                            runningFlag = false;
                            pauseFlag = false;
                        }
                        statusCallback.engineStop();
                        break;
                    case FlyMediaStatusMessage.MSG_ERROR:
                        int errorCode = fMessage.getIntValue();
                        statusCallback.engineError(errorCode, fMessage.getStrValue());
                        break;
                    default:
                        Log.e(TAG, "Message not implemented: " +
                                                         fMessage.getMessageType());
                        break;
                }//end switch
            }//end if
        } else {
            Log.e(TAG, "Unknown message received!");
            result = false;
        }//end if
        return result;
    }//end handleMessage

    public boolean initMixer() {

        boolean result = false;
        // No video receiver yet; the video subclass registers one after this returns.
        mixerAdaptor = new FlyMixerAdaptor(messageHandler, null);
        if (mixerAdaptor.initMixer()) {
            audioPlayer = new FlyAudioPlayer(messageHandler, mixerAdaptor);
            // If either init step fails, the method returns false but the created objects stay
            // assigned.
            if (audioPlayer.initPlayer(PLAYER_SAMPLE_RATE, PLAYER_CHANNEL_NUMBER)) {
                // The player reports how many bytes to ignore, and the native mixer gets that
                // count before any playback starts.
                mixerAdaptor.setAudioIgnoreBytes(
                                   audioPlayer.getBytesToIgnore(false));
                result = true;
            }//end if
        }//end if

        return result;
    }//end initMixer

    public boolean isPaused() {
        return pauseFlag;
    }//end isPaused

    public boolean isRunning() {
        return runningFlag;
    }//end isRunning

    public void pause() {
        // Pause is ignored in mix mode and while stopped, and pauseFlag stays unchanged in those
        // cases.
        if (runningFlag && mixerMode == MIXER_MODE_PLAY) {
            audioPlayer.pause();
            mixerAdaptor.pause();
            pauseFlag = true;
        }
    }//end pause

    public void resume() {
        if (runningFlag && mixerMode == MIXER_MODE_PLAY) {
            audioPlayer.resume();
            mixerAdaptor.resume();
            pauseFlag = false;
        }//end if
    }//end resume

    /**
     * @param audioFilePath 背景音乐路径
     * @param videoFilePath 背景视频路径
     */
    public boolean saveToFile(String outputFilePath, String audioFilePath,
                                                     String videoFilePath) {
        boolean result = false;

        if (runningFlag) {
            Log.e(TAG, "Already running!");
        } else {
            // The mode is set before the native call, so stopInternally later knows not to stop
            // the player.
            mixerMode = MIXER_MODE_MIX;
            if (mixerAdaptor.saveToFile(outputFilePath, audioFilePath,
                                                          videoFilePath)) {
                runningFlag = true;
                result = true;
            }//end if
        }//end if

        return result;
    }//end saveToFile

    public void seekTo(long time) {
        // Seeking while stopped is silently ignored.
        if (runningFlag) {
            mixerAdaptor.seekTo(time);
        }//end if
    }//end seekTo

    public boolean setAudioEffect(int effect, int preset) {
        return mixerAdaptor.setAudioEffect(effect, preset);
    }//end setAudioEffect

    public void setForceUsingSoftwareAudioEncoder(boolean flag) {
        // Before initMixer the flag is not stored anywhere, so the call has no effect.
        if (mixerAdaptor != null) {
            mixerAdaptor.forceUsingSoftwareAudioEncoder(flag);
        }//end if
    }//end setForceUsingSoftwareAudioEncoder

    /**
     * 设置状态回调
     * @param listener 回调接口
     */
    public void setStatusChangeListener(IFlyMediaCallback listener) {
        statusCallback = listener;
    }

    /**
     * Set offset of the voice track.
     * @param offset offset in milliseconds
     */
    public void setVoiceOffsetInMilliSeconds(int offset) {
        mixerAdaptor.setVoiceOffsetInMilliSeconds(offset);
    }//end setVoiceOffsetInMilliSeconds

    public int setVolume(int voiceVolume, int musicVolume) {
        return mixerAdaptor.setVolume(voiceVolume, musicVolume);
    }//end setVolume

    /**
     * @param audioPath 背景音乐路径
     * @param videoPath 背景视频路径
     */
    public boolean startPlay(String audioPath, String videoPath) {
        boolean result = false;
        if (runningFlag) {
            Log.e(TAG, "Already running!");
        } else {
            // Play mode is set first so the MSG_START handler starts the audio player when the
            // native start event arrives.
            mixerMode = MIXER_MODE_PLAY;
            if (mixerAdaptor.startPlay(audioPath, videoPath)) {
                runningFlag = true;
                result = true;
            }//end if
        }//end if
        return result;
    }//end startPlay

    public void stop() {
        if (!runningFlag) {
            Log.e(TAG, "Not running!");
        } else {
            // The flags are cleared before stopping so that the MSG_STOP later posted to the
            // Handler sees runningFlag false and skips a second stopInternally.
            runningFlag = false;
            pauseFlag = false;
            stopInternally();
        }//end if
    }//end stop

    protected void stopInternally() {
        if (mixerMode == MIXER_MODE_PLAY) {
            // The player is stopped before the adaptor, so it stops reading PCM before the native
            // mixer stops. The mode then resets to unknown, which makes pause and resume no-ops.
            audioPlayer.stopPlay();
        }//end if
        mixerAdaptor.stop();

        mixerMode = MIXER_MODE_UNKNOWN;
    }//end stopInternally

}//end class MultiFileAudioMixer
