/*
 * Couples a background-music player with a camera file recorder whose software filter is switched
 * on, and runs them as one recording session. The caller constructs it on a thread with a Looper,
 * may choose software video encoding, then calls initRecorder, start, pause, resume and stop, and
 * finally destoryRecorder. Engine events come back through the two status handlers into the notify
 * methods and reach the single listener. With no music the player sends no events, so start and
 * stop post their own status messages through messageHandler, and handleMessage passes them to the
 * listener.
 */
package com.lorvalio.ysmplayer;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;

import com.lorvalio.ysmplayer.utils.FilenameUtils;

import java.util.List;

/**
 * 带软件滤镜的视频录制器，可同时播放并录制背景音乐
 */
public class HyperVideoFilterRecorder implements android.os.Handler.Callback {
    /**
     * Not private, so both status handlers log under the same tag.
     */
    static String TAG = HyperVideoFilterRecorder.class.getName();

    /**
     * The only listener. When it is null, the notify methods drop events and handleMessage reports
     * messages unhandled.
     */
    private IFlyMediaCallback statusCallback = null;
    private boolean recorderRunning = false;
    private boolean recorderPaused = false;
    private boolean initialized = false;
    /**
     * Read only by initRecorder, so setSoftwareVideoEncoding must be called before initRecorder to
     * have any effect.
     */
    private boolean useSoftwareEncodingOnVideo = false;

    private FlySoxPlayer filePlayer = null;
    private FlyFileRecorder fileRecorder = null;
    /**
     * Fixed by the constructor. When it is true, filePlayer is a FlySoxPlayerWithOutput, which the
     * cast in start() depends on.
     */
    private boolean recordPlayerAudio = false;
    /**
     * True when the last start() had a null music path. It keeps its value after stop, so
     * getAudioPts and the posted stop message follow the last session until the next start.
     */
    private boolean soloRecording = false;

    private Handler messageHandler = null;

    /**
     * Both handlers are built during field initialisation, before the constructor body runs, and
     * each receives this recorder as both recorder and parent.
     */
    private FilterPlayerStatusHandler playerStatusHandler = new FilterPlayerStatusHandler(this, this);
    private FilterRecorderStatusHandler recorderStatusHandler = new FilterRecorderStatusHandler(this, this);

    /**
     * 构造函数
     * @param activity 录制的Activity
     * @param surfaceView 预览surface的View
     * @param recordBgm 是否录制播放器的声音输出
     */
    public HyperVideoFilterRecorder(Activity activity, SurfaceView surfaceView, boolean recordBgm) {
        // new Handler(this) binds to the current thread's Looper, so the constructor throws on a
        // thread without one, and handleMessage later runs on that thread.
        this.messageHandler = new Handler(this);

        this.recordPlayerAudio = recordBgm;
        if (recordBgm) {
            filePlayer = new FlySoxPlayerWithOutput(activity);
        } else {
            filePlayer = new FlySoxPlayer(activity);
        }
        fileRecorder = new FlyFileRecorder(1, surfaceView, activity);
        // The software filter is switched on once here, and this class offers no call to switch it
        // off.
        fileRecorder.enableSoftwareFilter(true);
    }

    @Override
    public boolean handleMessage(Message message) {
        // Returning false lets a Handler using this callback fall back to its own handleMessage.
        if (!(message.obj instanceof FlyMediaStatusMessage)) {
            Log.e(TAG, "Unknown message received!");
            return false;
        }
        FlyMediaStatusMessage ins = (FlyMediaStatusMessage) message.obj;
        // Status messages from other senders are consumed without effect; the ones built by
        // sendInternalStatusMessage carry ID_SELF.
        if (ins.getSenderId() != FlyMediaStatusMessage.ID_SELF) {
            return true;
        }
        if (statusCallback == null) {
            Log.w(TAG, "statusCallback == null!");
            return false;
        }
        // Only the start and stop types reach the listener. Any other type is logged but still
        // reported as handled.
        switch (ins.getMessageType()) {
            case FlyMediaStatusMessage.MSG_START:
                statusCallback.engineStart();
                break;
            case FlyMediaStatusMessage.MSG_STOP:
                statusCallback.engineStop();
                break;
            default:
                Log.e(TAG, "Message not implemented: " + ins.getMessageType());
                break;
        }
        return true;
    }

    /**
     * Send internal status message
     * @param type message type
     */
    private void sendInternalStatusMessage(int type) {
        // Posting through the handler, rather than calling the listener directly, delivers the
        // event on the handler's thread after the current call, such as start(), has returned.
        FlyMediaStatusMessage message = new FlyMediaStatusMessage(FlyMediaStatusMessage.ID_SELF);
        message.setMessageType(type);
        Message msg = messageHandler.obtainMessage();
        msg.obj = message;
        messageHandler.sendMessage(msg);
    }

    /**
     * 初始化录制器，硬件编码失败时改用软件编码
     * @param encoder 传给录制器的初始化参数
     * @return 初始化是否OK
     */
    public boolean initRecorder(int encoder) {
        boolean result = false;
        // The player is initialised first. If that fails, the recorder is not touched and false is
        // returned.
        if (filePlayer.initPlayer()) {
            // This is attached even if the recorder init below fails; initialized then stays
            // false, so start() still refuses.
            filePlayer.setStatusCallback(playerStatusHandler);

            if (useSoftwareEncodingOnVideo) {
                fileRecorder.setSoftwareEncode(true, false);
            }
            // Hardware encoding is tried first unless software was requested. With software
            // requested, one failure aborts. Otherwise a failure switches to software and tries
            // once more, so there are at most two attempts.
            if (!fileRecorder.initRecorder(encoder)) {
                if (useSoftwareEncodingOnVideo) {
                    Log.e(TAG, "initRecorder(sw) failed, abort!");
                    return false;
                } else {
                    Log.w(TAG, "initRecorder(hw) failed, try software encode.");
                    fileRecorder.setSoftwareEncode(true, false);
                    if (!fileRecorder.initRecorder(encoder)) {
                        Log.e(TAG, "initRecorder(sw) failed, abort!");
                        return false;
                    }
                }
            }
            // The recorder callback is attached only after a successful init, and initialized is
            // the flag start() checks.
            fileRecorder.setStatusCallback(recorderStatusHandler);
            result = true;
            initialized = true;
        }
        return result;
    }

    /**
     * 设置背景音乐音量
     * @param level 音量
     */
    public void setMusicVolume(int level) {
        filePlayer.setPlayerVolume(level);
    }

    /**
     * 设置背景音乐的升降调
     * @param level 升降调等级
     */
    public void setMusicPitchLevel(int level) {
        filePlayer.setPlayerPitchLevel(level);
    }

    /**
     * 设置麦克风音量
     * @param level 音量
     */
    public void setMicVolume(int level) {
        fileRecorder.setMicVolume(level);
    }

    /**
     * 启用或禁用是否把麦克风录音通过扬声器播出
     * @param enable - 是否启用
     * @return - 启用或者禁用成功与否
     */
    public boolean enableMicEcho(boolean enable) {
        return fileRecorder.enableMicEcho(enable);
    }

    /**
     * 从fileRecorder中获取麦克风回声状态
     */
    public boolean isMicEchoEnabled() {
        return fileRecorder.isMicEchoEnabled();
    }

    /**
     * 开始预览
     * @param mode - 预览模式
     */
    public boolean startPreview(int mode) {
        return fileRecorder.startPreview(mode);
    }

    /**
     * 停止预览
     */
    public void stopPreview() {
        fileRecorder.stopPreview();
    }

    /**
     * 启动录制。
     * @param bgmPath - 背景音乐文件的名字，如果是null则只录制，不播放背景音乐
     * @param outputName - 文件存放路径
     * @return 是否启动录制成功
     */
    public boolean start(String bgmPath, String outputName) {
        boolean result = false;
        // start() needs a successful initRecorder. A repeated start while running reports success
        // without touching either engine.
        if (!initialized) {
            Log.e(TAG, "Not initialized!");
        } else if (recorderRunning) {
            Log.w(TAG, "Recorder already running!");
            result = true;
        } else {
            // A null music path selects solo recording. The recorder's second argument is true
            // only when music plays alongside.
            if (bgmPath == null) {
                soloRecording = true;
            } else {
                soloRecording = false;
            }
            if (!fileRecorder.start(outputName, !soloRecording)) {
                Log.e(TAG, "Start recorder failed!");
            } else {
                if (bgmPath == null) {
                    // Skip player start if solo recording.
                    recorderRunning = true;
                } else {
                    // With music, success depends on the player starting. recordPlayerAudio picks
                    // the variant that also writes the music to the file named by
                    // getBgmOutputName.
                    recorderRunning = false;
                    if (recordPlayerAudio) {
                        String bgmOutputName = getBgmOutputName(outputName);
                        Log.i(TAG, "getBgmOutputName return: " + bgmOutputName);
                        // The cast holds because the constructor creates FlySoxPlayerWithOutput
                        // whenever recordPlayerAudio is true.
                        recorderRunning = ((FlySoxPlayerWithOutput) filePlayer).start(
                                bgmPath, bgmOutputName, 0);
                    } else {
                        recorderRunning = filePlayer.start(
                                bgmPath, 0);
                    }
                    // A failed player start undoes the recorder start and makes start() return
                    // false. recorderRunning is already false, so a stop() reached through the
                    // recorder's stop callback only logs.
                    if (!recorderRunning) {
                        Log.e(TAG, "Start player failed!");
                        fileRecorder.stop();
                    }
                }
                // In solo mode the player raises no start event, so a status message is posted and
                // handleMessage passes it to the listener.
                if (soloRecording) {
                    sendInternalStatusMessage(1);
                }
                result = recorderRunning;
            }
        }

        return result;
    }

    /**
     * 暂停录制和背景音乐播放
     */
    public void pause() {
        // The player is paused before the recorder. recorderPaused is set without checking whether
        // a session is running.
        recorderPaused = true;
        filePlayer.pause();
        fileRecorder.pause();
    }

    /**
     * 继续录制和背景音乐播放
     */
    public void resume() {
        recorderPaused = false;
        // The recorder resumes first, using the player's sync timestamp read while the player is
        // still paused, so recording continues from the player's position. Only then does the
        // player resume.
        fileRecorder.resume(filePlayer.getSyncTimestamp());
        filePlayer.resume();
    }

    /**
     * 停止录制和背景音乐播放
     */
    public void stop() {
        // A stop when nothing is running only logs. This also covers the stop() reached from the
        // recorder's stop callback.
        if (!recorderRunning) {
            Log.w(TAG, "Recorder not running!");
        } else {
            // The flags are cleared before the engines are stopped, so a stop() re-entered from
            // the recorder's stop callback sees the session as already over. A failed engine stop
            // is only logged, and the flags stay cleared.
            recorderRunning = false;
            recorderPaused = false;
            if (!fileRecorder.stop()) {
                Log.w(TAG, "Stop recorder failed!");
            }
            if (!filePlayer.stop()) {
                Log.w(TAG, "Stop player failed!");
            }
            // Solo sessions post their own stop event, matching the start event posted in start().
            if (soloRecording) {
                sendInternalStatusMessage(2);
            }
        }
    }

    /**
     * 销毁播放器和录制器
     */
    public void destoryRecorder() {
        // Clearing initialized makes start() refuse until initRecorder succeeds again.
        // recorderRunning is left unchanged.
        initialized = false;
        filePlayer.destroyPlayer();
        fileRecorder.destroyRecorder();
    }

    /**
     * 是否正在录制
     * @return true if recording, false otherwise.
     */
    public boolean isRunning() {
        return recorderRunning;
    }

    /**
     * 是否暂停了
     * @return true if paused, false otherwise
     */
    public boolean isPaused() {
        return recorderPaused;
    }

    /**
     * 返回音频时间戳：只录制时取自录制器，否则取自播放器
     */
    public long getAudioPts() {
        long result = 0l;
        // soloRecording survives stop(), so after a solo session this value still comes from the
        // recorder.
        if (soloRecording) {
            result = fileRecorder.getAudioPts();
        } else {
            result = filePlayer.getAudioTimestamp();
        }
        return result;
    }

    /**
     * set HW/SW encode for video
     */
    public void setSoftwareVideoEncoding(boolean yes) {
        Log.w(TAG, "Software encode: " + yes);
        // Only stored here. It changes the next initRecorder call, not a recorder that is already
        // initialised.
        useSoftwareEncodingOnVideo = yes;
    }

    /**
     * Set listener for player status changes.
     * @param listener listener class.
     */
    public void setStatusChangeListener(IFlyMediaCallback listener) {
        // Replaces any earlier listener. Passing null silences every event.
        this.statusCallback = listener;
    }

    /**
     * 设置屏幕旋转角度
     * @param degree 旋转角度
     */
    public void setScreenRotation(int degree) {
        fileRecorder.setScreenRotation(degree);
    }

    /**
     * 模拟屏幕旋转
     * @param enable 是否打开
     * @param degree 旋转角度
     */
    public void setSimulatedScreenRotation(boolean enable, int degree) {
        fileRecorder.setSimulatedScreenRotation(enable, degree);
    }

    /**
     * 改变摄像头缩放
     * @param index 缩放等级
     **/
    public void changeCameraZoom(int index){
        fileRecorder.changeCameraZoom(index);
    }

    /**
     * 获得摄像头最大缩放等级
     */
    public int getCameraMaxZoom(){
        return fileRecorder.getCameraMaxZoom();
    }

    /**
     * 获得视频帧率
     * @return 返回录制器的视频帧率
     */
    public int getVideoFps() {
        return fileRecorder.getVideoFps();
    }

    /**
     * 获得视频支持的滤镜种类
     * @return 滤镜种类字符串
     */
    public List<String> getSupportedColorEffects() {
        return fileRecorder.getSupportedColorEffects();
    }

    /**
     * 设置滤镜
     * @param effect 滤镜种类，从{@link #getSupportedColorEffects()}中获得
     */
    public void setColorEffect(String effect) {
        fileRecorder.setColorEffect(effect);
    }

    /**
     * 获得背景音乐录音的输出名
     */
    public String getBgmOutputName(String outputName) {
        String path = FilenameUtils.getFullPath(outputName);
        String name = FilenameUtils.getBaseName(outputName);
        // No separator is added between the two parts, so the result relies on getFullPath ending
        // with one. For example, if "/v/clip.mp4" yields "/v/" and "clip", the result is
        // "/v/clip.bgm.wav".
        return path + name + ".bgm.wav";
    }

    //--------------------------------------------------------------
    // Callback handler
    public void notifyError(int err, String msg) {
        // Each notify method forwards only while a listener is set. Events that arrive without one
        // are lost, not queued.
        if (statusCallback != null) {
            statusCallback.engineError(err, msg);
        }
    }

    public void notifyStart() {
        if (statusCallback != null) {
            statusCallback.engineStart();
        }
    }

    public void notifyStop() {
        if (statusCallback != null) {
            statusCallback.engineStop();
        }
    }

    public void notifyPause() {
        if (statusCallback != null) {
            statusCallback.enginePause();
        }
    }

    public void notifyResume() {
        if (statusCallback != null) {
            statusCallback.engineResume();
        }
    }

    public void playerFirstDataArrived() {
        Log.w(TAG, "engineFirstDataArrived: " + System.currentTimeMillis());
        // Before the listener is told, the recorder's write flag is set from the player's
        // getIgnoreBytes(false) value at the moment the first data arrives.
        fileRecorder.setWriteFlag(filePlayer.getIgnoreBytes(false));
        if (statusCallback != null) {
            statusCallback.engineFirstDataArrived();
        }
    }
}
