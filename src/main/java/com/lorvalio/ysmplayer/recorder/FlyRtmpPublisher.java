/*
 * Pushes audio and video to an RTMP server through a native publisher whose handle is kept in
 * publisherId, which is -1 until initPublisher succeeds and again after destroyPublisher.
 * setCodecInfo only stores format settings on the Java side. startPublish parses the URL, hands
 * those settings to native code and asks it to connect. Native code then reports progress through
 * publisherEventCallback, which starts the sending thread on connect and posts status to the
 * Handler. While isStart is set, the video and header inputs forward raw YUV, RGBA or H.264 data
 * to the native sender.
 */
package com.lorvalio.ysmplayer.recorder;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorvalio.ysmplayer.FlyMediaStatusMessage;

public class FlyRtmpPublisher implements IFlyMediaCompressedDataReceiver {

    static {
        try {
            // The native methods declared below are bound from this library, so it is loaded once
            // when the class loads; a caught failure is only logged.
            System.loadLibrary("audiomixer");
        } catch (Exception e) {
            Log.i("FlyRtmpPublisher", "loadLibrary failed: " + e.getMessage());
        }

    }

    /**
     * publisherEventCallback switches on these codes; START and STOP are only logged and produce
     * no status message.
     */
    private static final int PUBLISHER_DISCONNECT = 0;
    private static final int PUBLISHER_CONNECT = 1;
    private static final int PUBLISHER_START = 2;
    private static final int PUBLISHER_STOP = 3;
    private static final int PUBLISHER_ERROR = 4;

    /**
     * Every native call passes this handle; a negative value means no publisher exists.
     */
    private int publisherId = -1;
    private Handler messageHandler = null;

    /**
     * These defaults are what startPublish hands to native code unless initPublisher or
     * setCodecInfo replaced them first.
     */
    private int sampleRate = 11025;
    private int numChannels = 1;

    private int videoWidth = 320;
    private int videoHeight = 240;
    private int frameRate = 15;
    private int keyFrameInterval = 30;

    /**
     * isConnected becomes true only after the connect event and a successful sending-thread start,
     * while isStart becomes true as soon as n_ConnectToServer returns 0, so data is forwarded
     * before the connect event arrives.
     */
    private boolean isConnected = false;
    private boolean isStart = false;

    // jni functions
    private native int n_CreatePublisher();
    private native int n_DestroyPublisher(int publisherId);
    private native void n_SendVideoDataWithScale(int publisherId, byte[] y, byte[] u, byte[] v, int width, int height, int scaledWidth, int scaledHeight);
    private native void n_SendVideoData(int publisherId, byte[] y, byte[] u, byte[] v, int width, int height);
    private native void n_SendVideoDataRGBA(int publisherId, byte[] rgba, int width, int height, int strideInPixels, boolean disableScaling);
    private native void n_SendCompressedVideoData(int publisherId, byte[] frame, int length, long timestamp, boolean keyframe);
    private native void n_SendAudioData(int publisherId, byte[] data, int length);
    private native void n_SendH264VideoHead(int publisherId, byte[] spsData,int spsLength,byte[] ppsData,int ppsLength);
    private native int n_ConnectToServer(int publisherId, String hostname, int port, String app, String publishName);
    private native void n_DisConnectFromServer(int publisherId);
    private native double n_GetBandwidth(int publisherId);
    private native int n_GetFps(int publisherId);
    private native void n_SetCodecInfo(int publisherId, int nAudioSampleRate, int nAudioChannels, int nVideoWidth, int nVideoHeight, int nVideoFrameRate, int nVideoKeyFrameFreq);
    private native void n_MuteAudio(int publisherId, boolean bMute);
    private native void n_MuteVideo(int publisherId, boolean bMute);
    private native void n_SetAudioBitrate(int publisherId, int audioKBPS);
    private native int n_StartSendingThread(int publisherId);
    private native void n_SetEnableBandwidthLimit(int publisherId, boolean bEnable);
    private native void n_SetHardwareEncoding(int publisherId, boolean useHW);
    private native void n_SetVideoQuality(int publisherId, int videoProfile);
    private native long n_GetVideoStartTime(int publisherId);
    private native boolean n_StartSaveToFile(int publisherId, String fileName);
    private native boolean n_IsSavingToFile(int publisherId);
    private native int n_StopSaveToFile(int publisherId);

    // publisher event callback, called from native code
    private void publisherEventCallback(int event, int info) {
        // The info argument matters only for PUBLISHER_ERROR, where it becomes the status
        // message's int value.
        Log.i(toString(), "Got me: " + event + " " +info);

        switch (event) {
            case PUBLISHER_CONNECT:
                onConnect();
                break;
            case PUBLISHER_DISCONNECT:
                onDisconnect();
                break;
            case PUBLISHER_ERROR:
                onError(info);
                break;
            case PUBLISHER_START:
                Log.i(toString(), "Event: PUBLISHER_START");
                break;
            case PUBLISHER_STOP:
                Log.i(toString(), "Event: PUBLISHER_STOP");
                break;
            default:
                Log.w(toString(), "Unhandled Publisher event: " + event);
                break;
        }
    }

    private void notifyStatusChange(int type, int info) {
        // Without a Handler, status changes are dropped silently; otherwise each one becomes a
        // FlyMediaStatusMessage tagged ID_PUBLISHER and carried in Message.obj.
        if (messageHandler != null) {
            // message class 3: publisher status
            FlyMediaStatusMessage statusMsg = new FlyMediaStatusMessage(FlyMediaStatusMessage.ID_PUBLISHER);
            statusMsg.setMessageType(type);
            statusMsg.setIntValue(info);
            Message msg = messageHandler.obtainMessage();
            msg.obj = statusMsg;
            messageHandler.sendMessage(msg);
        }
    }

    private void onConnect() {
        Log.i(toString(), "Event: onConnect");
        // The sending thread starts only once the server side reports the connection; a nonzero
        // return is passed on as the error code and leaves isConnected false.
        int ret = n_StartSendingThread(publisherId);
        if(ret!=0) {
            // 3: connect error
            notifyStatusChange(FlyMediaStatusMessage.MSG_ERROR, ret);
        } else {
            isConnected = true;
            // 1: connected
            notifyStatusChange(FlyMediaStatusMessage.MSG_START, 0);
        }
    }

    private void onDisconnect() {
        Log.i(toString(), "Event: onDisconnect");
        isConnected = false;
        // 2: disconnected
        notifyStatusChange(FlyMediaStatusMessage.MSG_STOP, 0);
    }

    private void onError(int error) {
        Log.i(toString(), "Event: onError " +error);
        notifyStatusChange(FlyMediaStatusMessage.MSG_ERROR, error);
    }

    public FlyRtmpPublisher(Handler handler) {
        // A null handler is accepted and simply turns off status notifications.
        messageHandler = handler;
    }

    @Override
    public long getVideoStartTime() {
        // n_GetVideoStartTime得出的单位是微秒，现在要调整为毫秒
        return n_GetVideoStartTime(publisherId)/1000;
    }
    public double getBW() {
        return n_GetBandwidth(publisherId);
    }

    public int getVideoFps() {
        return n_GetFps(publisherId);
    }

    public boolean isSavingToFile() {
        return n_IsSavingToFile(publisherId);
    }

    public boolean initPublisher(int sampleRate) {
        // Any existing native publisher is destroyed first, so calling initPublisher again
        // replaces the handle instead of keeping two.
        if (publisherId >=0 ) {
            n_DestroyPublisher(publisherId);
        }

        publisherId = n_CreatePublisher();

        // On failure the negative id stays in publisherId and sampleRate keeps its old value.
        if (publisherId < 0) {
            Log.i(toString(), "n_CreatePublisher return: " + publisherId);
            return false;
        }

        this.sampleRate = sampleRate;

        return true;
    }

    public boolean destroyPublisher() {
        // This runs even when publisherId is already -1, always reports true, and leaves isStart
        // untouched.
        n_DestroyPublisher(publisherId);
        publisherId = -1;

        return true;
    }

    public boolean startSaveToFile(String strFileName) {
        return n_StartSaveToFile(publisherId, strFileName);
    }
    public void stopSaveToFile() {
        n_StopSaveToFile(publisherId);
    }
    public void setAudioBitrate(int kbps) {
        n_SetAudioBitrate(publisherId, kbps);
    }

    public void setHardwareEncoding(boolean useHW) {
        n_SetHardwareEncoding(publisherId, useHW);
    }

    public void setVideoQuality(int videoQuality) {
        n_SetVideoQuality(publisherId, videoQuality);
    }

    public void muteAudio(boolean bMute) {
        n_MuteAudio(publisherId, bMute);
    }

    public void muteVideo(boolean bMute) {
        n_MuteVideo(publisherId, bMute);
    }

    public void setCodecInfo(int nAudioSampleRate, int nAudioChannels,
                             int nVideoWidth, int nVideoHeight,
                             int nVideoFrameRate, int nVideoKeyFrameFreq) {
        // Only positive values replace the stored ones, so 0 keeps a field: setCodecInfo(44100, 0,
        // 640, 480, 0, 0) keeps 1 channel, 15 fps and key frame interval 30. Nothing reaches
        // native code until the next startPublish.
        if (nAudioSampleRate>0) sampleRate = nAudioSampleRate;
        if (nAudioChannels>0) numChannels = nAudioChannels;
        if (nVideoHeight>0) videoHeight = nVideoHeight;
        if (nVideoWidth>0) videoWidth = nVideoWidth;
        if (nVideoFrameRate>0) frameRate = nVideoFrameRate;
        if (nVideoKeyFrameFreq>0) keyFrameInterval = nVideoKeyFrameFreq;
    }

    public boolean startPublish(String strURL) {
        if (strURL == null) {
            return false;
        }

        String[] strArray = strURL.split("/");

        if (strArray.length < 5) {
            Log.e(toString(), "RTMP URL not correct: " + strURL);
            return false;
        }
        Log.i(toString(), "RTMP URL: " + strURL);

        String hostName = strArray[2];
        String publishName = strArray[strArray.length-1];

        String appName = strArray[3];
        // Every segment between the app and the last one is joined back into the app name with
        // "/".
        for (int i=4; i<strArray.length-1; i++) {
            appName += "/";
            appName += strArray[i];
        }

        // 1935 is the standard RTMP port, used when the host has no ":port" or the port does not
        // parse as an integer.
        int port = 1935;

        String[] strPort = hostName.split(":");

        if (strPort.length > 1) {
            hostName = strPort[0];
            try {
                port = Integer.parseInt(strPort[1]);
            } catch (NumberFormatException e) {
                port = 1935;
            }
        }

        // Settings are pushed just before connecting, so a setCodecInfo call made while publishing
        // takes effect only on the next startPublish.
        n_SetCodecInfo(publisherId, sampleRate, numChannels, videoWidth, videoHeight, frameRate, keyFrameInterval);
        n_SetEnableBandwidthLimit(publisherId, false);
        // A return of 0 only starts the connection; success or failure of the session itself comes
        // later through publisherEventCallback.
        int ret = n_ConnectToServer(publisherId, hostName, port, appName, publishName);
        if(ret!=0) {
            Log.e(toString(), "ConnectToServer failed: " + ret);
            return false;
        }
        isStart = true;
        return true;
    }

    public void stopPublish() {
        // The flags are cleared before the disconnect call, so the gated input methods stop
        // forwarding at once; a second call does nothing.
        if (isStart) {
            isConnected = false;
            isStart = false;
            n_DisConnectFromServer(publisherId);
        }
    }

    public boolean canReceiveData() {
        // Both checks report isStart, not isConnected, so callers may send data before the server
        // connection is confirmed.
        return isStart;
    }

    public boolean canReceiveVideoData() {
        return isStart;
    }

    public void onRecvVideoDataNV21(byte[] nv21Buffer, int width, int height, boolean disableScaling, int strideInPixels) {
        // NV21 frames are logged and discarded.
        Log.e(toString(), "onRecvVideoDataNV21 not implemented!");
    }
    public void onRecvVideoDataRGBA(byte[] rgbaBuffer, int width, int height, boolean disableScaling, int strideInPixels) {
        if (isStart) {
            // 目前只能在尺寸一致的情况下通过rgba发送
            if(videoWidth * videoHeight == width * height) {
                n_SendVideoDataRGBA(publisherId, rgbaBuffer, width, height, strideInPixels, disableScaling);
            }
            else
                Log.e(toString(), "onRecvVideoDataRGBA: scale not implemented!");
        }
    }

    @Override
    public void onRecvVideoData(byte[] y, byte[] u, byte[] v, int width, int height) {
        if(isStart) {
            // An exact size match is sent unchanged; any other size is scaled natively to the
            // configured size, for example 640x480 down to 320x240.
            if (videoWidth == width && videoHeight == height) {
                n_SendVideoData(publisherId, y, u, v, width, height);
            }
            else {
                n_SendVideoDataWithScale(publisherId, y, u, v, width, height, videoWidth, videoHeight);
            }
        }
    }

    public void onRecvConfigurationData(byte[] spsData,int spsLength,byte[] ppsData,int ppsLength) {
        // SPS/PPS headers that arrive before startPublish or after stopPublish are dropped, not
        // queued.
        if(isStart) {
            n_SendH264VideoHead(publisherId, spsData, spsLength, ppsData, ppsLength);
        }
    }

    public void onRecvCompressedVideoData(byte[] frame, int length, long timestamp, boolean keyframe) {
        if(isStart) {
            n_SendCompressedVideoData(publisherId, frame, length, timestamp, keyframe);
        }
    }

    public void onRecvAudioData(byte[] pcmSamples, int numSamples) {
            // Unlike the video inputs, audio is not gated by isStart and is passed on whenever it
            // arrives, even when publisherId is -1.
            n_SendAudioData(publisherId, pcmSamples, numSamples);
    }

    @Override
    public void onRecvCompressedAudioData(byte[] frame, int frameSz, long timestamp) {
        // Compressed audio frames are logged and discarded.
        Log.e(toString(), "onRecvCompressedAudioData not implemented!");
    }
}
