/*
 * Streams RTMP from a GLSurfaceView camera preview while mixing the microphone with background
 * music decoded from up to two audio files. initRecorder builds the GL video recorder, a
 * FlyMultiInputAudioPlacorder that reads from one decoder at a time, and the publisher, all at one
 * negotiated sample rate. Both decoders report to the mixer as their listener. switchMusicFile
 * swaps the mixer's data provider after seeking the incoming decoder to the current music
 * timestamp. Audio-player status messages arriving on messageHandler are forwarded to
 * playerListener, and all other messages go to the parent class.
 */
package com.lorvalio.ysmplayer;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorvalio.ysmplayer.player.FlyAudioFileDecoder;
import com.lorvalio.ysmplayer.player.FlyMultiInputAudioPlacorder;
import com.lorvalio.ysmplayer.recorder.FlyRtmpPublisher2;
import com.lorvalio.ysmplayer.recorder.GLSurfaceVideoRecorder;
import com.lorvalio.ysmplayer.recorder.IFlyVideoRecorderController;

/**
 * 相对于FlyRtmpRecorder3,多了个服务于背景音乐的音频输入流
 * 所以,麦的声音是第0通道,背景声音是第1通道
 * 另外,同一时间,只允许有一个背景音乐
 * 使用方法就是initRecorder后,先setFirstMusicFile,如果还有一个,就setSecondMusicFile.之后才startEngine
 * 如果只setFirstMusicFile,然后初始化混音器后,可以暂时不播放,假如想切换到另外一个文件,那么
 * 在startEngine之后,先setSecondMusicFile装载另外一个文件,然后switchMusicFile切换即可.
 *
 */
public class FlyRtmpRecorder3A extends AbsFlyRtmpRecorder implements Handler.Callback,IFlySnapshotListener {

    /**
     * The constructor argument is passed to each listener callback as the decoder's index, so 0
     * and 1 tell the two files apart.
     */
    private FlyAudioFileDecoder firstFileDecoder = new FlyAudioFileDecoder(0);  //解码器序号
    private FlyAudioFileDecoder secondFileDecoder = new FlyAudioFileDecoder(1); //解码器序号
    /**
     * Tracks which decoder is the mixer's data provider; initRecorder and switchMusicFile keep it
     * in step with the provider the mixer was given.
     */
    private FlyAudioFileDecoder activeFileDecoder = firstFileDecoder;  //当前正在使用的解码器
    private FlyMultiInputAudioPlacorder plyacorder = null;
    private IFlyMediaPlayerCallback playerListener = null;
    /**
     * setSecondMusicFile reads this flag to decide whether a newly prepared second decoder must be
     * started at once.
     */
    private boolean musicPlaying = false;  //playMusic之后,stopMusic之前为true

    public FlyRtmpRecorder3A(GLSurfaceView sView, Activity activity) {
        super();
        // Built with this as its callback, so messages sent to this handler by the publisher and
        // recorders reach handleMessage on the Looper of the thread that constructs this object.
        messageHandler = new Handler(this);
        surfaceView = sView;
        rtmpPublisher = new FlyRtmpPublisher2(messageHandler);
    }

    /**
     * 设置播放事件监听器
     * @param listener
     */
    public void setPlayerListener(IFlyMediaPlayerCallback listener){
        playerListener = listener;
    }

    /**
     * Order matters: the video recorder is initialised first, then the mixer and the publisher
     * with the same best-fit sample rate, and only then are camera, encoding and mute options
     * applied; any failed init returns false and skips every later step.
     */
    public boolean initRecorder(int screenRotation){
        IFlyVideoRecorderController vRecorder = null;
        // A null view passes this check; only a view that is not a GLSurfaceView is rejected.
        if(surfaceView!=null&&!(surfaceView instanceof GLSurfaceView)){
            Log.e(TAG, "Please change view to GLSurfaceView!");
            return false;
        }
        // The recorder is always constructed, but it is stored in videoRecorder and initialised
        // only when video is enabled.
        vRecorder = new GLSurfaceVideoRecorder(messageHandler, rtmpPublisher, (GLSurfaceView) surfaceView);
        if(isVideoEnabled()) {
            if (useFixedOutputVideoSize)
                ((GLSurfaceVideoRecorder)vRecorder).setUseFixedOutputVideoSize(useFixedOutputVideoSize, fixedOutputVideoWidth, fixedOutputVideoHeight);
            if(maskBitmap!=null)
                ((GLSurfaceVideoRecorder)vRecorder).setMaskBitmap(maskBitmap);
            videoRecorder = vRecorder;
            if (!videoRecorder.initVideoRecorder(screenRotation))
                return false;
        }

        //这里给混音器增加播放文件数据提供器,然后提供给麦音频一起进行混音
        plyacorder = new FlyMultiInputAudioPlacorder(messageHandler, firstFileDecoder, rtmpPublisher);
        // Reset to match the mixer's initial provider, so a repeated initRecorder starts again
        // from the first file.
        activeFileDecoder = firstFileDecoder;
        // Both decoders report buffering start and stop to the mixer rather than to this class.
        firstFileDecoder.setPlayerListener(plyacorder);
        secondFileDecoder.setPlayerListener(plyacorder);
        //选择最合适的采样率
        audioSampleRate = FlyMediaUtils.findBestFitAudioSampeRate(audioSampleRate);
        plyacorder.setAudioBitrate(audioBitrate);
        if(!plyacorder.initRecorder(audioSampleRate))
            return false;
        // The mixer is stored as audioRecorder, taking the place of a plain microphone recorder.
        audioRecorder = plyacorder;

        if(!rtmpPublisher.initPublisher(audioSampleRate))
            return false;

        this.screenRotation = screenRotation;

        if(isVideoEnabled() && videoRecorder!=null) {
            videoRecorder.setCameraResolution(wantedCameraPreviewWidth, wantedCameraPreviewHeight, cropOutputImage, wildScreenModePortrait);
            videoRecorder.setCameraFps(videoFps);
            videoRecorder.setBandwidth(bandwidth);
            if(scaleOutputSizeToHalf)
                videoRecorder.setScaleOutputSizeToHalf(true);
            if(doNotMirrorFrontCamera)
                videoRecorder.setNotMirrorFrontCamera(doNotMirrorFrontCamera);
            if(useSimulatedScreenRotation)
                videoRecorder.setSimulatedScreenRotation(useSimulatedScreenRotation, simulatedScreenRotation);

            videoRecorder.setSnapshotListener(this);
        }
        if(useHardwareEncodeOnVideo) {
            rtmpPublisher.setHardwareEncoding(true);
        }
        rtmpPublisher.setAudioBitrate(audioBitrate);
        if(audioMute)
            rtmpPublisher.muteAudio(audioMute);
        if(videoMute)
            rtmpPublisher.muteVideo(videoMute);

        if (useAudioOnlyMode)
            rtmpPublisher.setAudioOnlyMode(useAudioOnlyMode);
        if (saveAudioToSeparateFile)
            rtmpPublisher.setSaveAudioToSeparateFile(saveAudioToSeparateFile);
        return true;
    }

    /**
     * 设置第一个音频文件
     * @param filePath
     * @return
     */
    public boolean setFirstMusicFile(String filePath){
        // Preparing replaces the decoder's extractor, codec and buffer but does not start
        // playback.
        return firstFileDecoder.prepare(filePath);
    }

    /**
     * 设置第二个音频文件
     * @param filePath
     * @return
     */
    public boolean setSecondMusicFile(String filePath){
        boolean wasPrepared = secondFileDecoder.isPrepared();
        boolean prepared = secondFileDecoder.prepare(filePath);
        // A file prepared after playMusic was not started there, so it starts here.
        if(prepared&&musicPlaying&&!wasPrepared)
            secondFileDecoder.start();
        return prepared;
    }

    /**
     * 播放背景音
     */
    public void playMusic(){
        // Every prepared decoder starts decoding, so both files buffer in parallel and a later
        // switch finds the other file already filling; only the active one feeds the mixer.
        if(firstFileDecoder.isPrepared()){
            firstFileDecoder.start();
        }
        if(secondFileDecoder.isPrepared()){
            secondFileDecoder.start();
        }
        musicPlaying = true;
    }

    /**
     * 停止播放背景音乐
     */
    public void stopMusic(){
        // Cleared before the decoders stop, so setSecondMusicFile calls after this point only
        // prepare and do not start anything.
        musicPlaying = false;
        // stop only clears each decoder's playing flag; each decoder thread releases its own codec
        // when it notices.
        firstFileDecoder.stop();
        secondFileDecoder.stop();
    }

    /**
     * 切换文件
     * @param index 文件序号
     * @return 成功？ 当序号大于0而第二个文件还没有setSecondMusicFile的时候,就是false
     */
    public boolean switchMusicFile(int index){
        // An index above 0 selects the second file and anything else the first. Example: first
        // active, index 1, music at 12000 ms, so the second decoder seeks to 12000 ms and becomes
        // the provider. Asking for the already active file changes nothing but still returns true.
        if(index>0&&!secondFileDecoder.isPrepared()){
            Log.w(TAG, "Second audio file not prepared!");
            return false;
        }
        if(index>0&&secondFileDecoder.isPrepared()&&activeFileDecoder==firstFileDecoder){
            // seekTo is honoured only while that decoder is playing, so a switch made before
            // playMusic leaves the new file at its own position.
            secondFileDecoder.seekTo(plyacorder.getPlayerTimestamp());
            plyacorder.setDataProvider(secondFileDecoder);
            activeFileDecoder = secondFileDecoder;
        } else if(index<=0&&activeFileDecoder!=firstFileDecoder) {
            firstFileDecoder.seekTo(plyacorder.getPlayerTimestamp());
            plyacorder.setDataProvider(firstFileDecoder);
            activeFileDecoder = firstFileDecoder;
        }
        // Logged whether or not the provider actually changed.
        Log.w(TAG, "Switch audio file to: " + index);
        return true;
    }

    /**
     * 当前播放的时间戳
     * @return 单位为毫秒
     */
    public long getMusicTimestamp(){
        // Delegates to the mixer, so this and the pause, resume and running queries below need
        // initRecorder to have run first.
        return plyacorder.getPlayerTimestamp();
    }

    /**
     * 是否已经暂停
     * @return
     */
    public boolean isMusicPaused(){
        return plyacorder.isPaused();
    }

    /**
     *  暂停音乐
     */
    public void pauseMusic(){
        plyacorder.pause();
    }

    /**
     * 继续音乐
     */
    public void resumeMusic(){
        plyacorder.resume();
    }

    /**
     * 音乐播放器是否正在运行中?
     * @return
     */
    public boolean isMusicPlayerRunning(){
        return plyacorder.isRunning();
    }

    /**
     * 获取指定文件的时长,index小于0时为当前文件的时长,单位毫秒
     * @return
     */
    public long getMusicFileDuration(int index){
        // Example: index -1 gives the active file, 0 the first and 1 or more the second; a decoder
        // that is not prepared reports 0.
        if(index<0)
            return activeFileDecoder.getFileDuration();
        else if(index==0)
            return firstFileDecoder.getFileDuration();
        else
            return secondFileDecoder.getFileDuration();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.obj instanceof FlyMediaStatusMessage) {
            Log.i(TAG, msg.obj.toString());
            FlyMediaStatusMessage fmsMessage = (FlyMediaStatusMessage) msg.obj;
            // Only audio-player messages are consumed; returning true keeps them from the parent's
            // handler.
            if (fmsMessage.getSenderId() == FlyMediaStatusMessage.ID_AUDIO_PLAYER) {
                switch (fmsMessage.getMessageType()) {
                    case FlyMediaStatusMessage.MSG_START:
                        if(playerListener!=null)
                            playerListener.playerStart(fmsMessage.getSenderTag());
                        break;
                    case FlyMediaStatusMessage.MSG_STOP:
                        // Both decoders are stopped before the listener is told, so the callback
                        // already sees musicPlaying as false.
                        stopMusic();
                        if(playerListener!=null)
                            playerListener.playerStop(fmsMessage.getSenderTag());
                        break;

                    case FlyMediaStatusMessage.MSG_ERROR:
                        if(playerListener!=null)
                            playerListener.playerError(
                                    fmsMessage.getSenderTag(),
                                    fmsMessage.getIntValue(),
                                    fmsMessage.getStrValue());
                        break;
                }
                return true;
            }
        }
        return super.handleMessage(msg);
    }

    //先停掉播放器，其他跟父类是一样的
    @Override
    public void stopEngine() {
        // Clears both decoders' playing flags before the parent's shutdown runs.
        stopMusic();
        super.stopEngine();
    }
}
