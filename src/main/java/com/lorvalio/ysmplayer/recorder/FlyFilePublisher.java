/*
 * Wraps a native file writer identified by the integer publisherId. initPublisher creates it,
 * setCodecInfo caches audio and video settings in fields, and startPublish passes those settings
 * to native code and opens the output file. After a successful start the video callbacks are
 * forwarded. Raw PCM from onRecvAudioData is passed on whether or not publishing has started.
 * stopPublish closes the file and resets the start flags, and destroyPublisher frees the native
 * instance.
 */
package com.lorvalio.ysmplayer.recorder;

import android.util.Log;

public class FlyFilePublisher implements IFlyMediaCompressedDataReceiver {

	private static String TAG = FlyFilePublisher.class.getName();
	
	/**
	 * -1 before initPublisher and after destroyPublisher; a failed create stores its negative
	 * result. Every native call receives this value as it is.
	 */
	private int publisherId = -1;
	private int sampleRate = 44100;
	private int numChannels = 2;
	private int videoWidth = 320;
	private int videoHeight = 240;
	private int frameRate = 20;
	private int videoQuality = 6;
	private int keyFrameInterval = 60;
	/**
	 * Set by a successful startPublish and cleared by stopPublish; it gates all video forwarding.
	 */
	private boolean isStart = false;
	/**
	 * Latched flags: once native code reports it can write, the answer stays true without further
	 * native calls until stopPublish.
	 */
	private boolean dataFlowStart = false;
	private boolean videoDataFlowStart = false;

	private native int n_CreatePublisher(int preFrameBufCount);
	private native void n_DestroyPublisher(int publisherId);
	private native boolean n_CanWrite(int publisherId);
	private native boolean n_CanWriteVideo(int publisherId);
	private native int	n_OpenFile(int publisherId,String file);
	private native void n_SetCodecInfo(int publisherId,int sampleRate,int channels,int width,int height,int fps,int keyFrameInterval,boolean generatePts);
	private native void n_SendAudioData(int publisherId,byte[] data,int len);
	private native void n_SendVideoData(int publisherId,byte[] y_plane,byte[] u_plane,byte[] v_plane,int rotation,int source);
	private native void n_SendVideoDataNV21(int publisherId,byte[] data,int format,int width,boolean rotated,int encoderType);
	private native void n_SendVideoDataRGBA(int publisherId,byte[] data,int width,int height,int rotation,boolean dataHook);
	private native void n_Resume(int publisherId,long preTimestamp);
	private native void n_Pause(int publisherId);
	private native void n_SetWriteFlag(int publisherId,int flag);
	private native long n_GetVideoStartTime(int publisherId);
	private native long n_GetWriterAudioPts(int publisherId);
	private native int n_GetFps(int publisherId);
	private native double n_GetBandwidth(int publisherId);
	private native void n_SetAudioBitrate(int publisherId,int bytesPerSec);
	private native void n_SetAudioIgnoreBytes(int publisherId,int ignoreBytes);
	private native void n_CloseFile(int publisherId);
	private native void n_SetVideoQuality(int publisherId,int videoQuality);
	private native void n_WriteH264VideoHead(int publisherId,byte[] sps,int spsLen,byte[] pps,int ppsLen);
	private native void n_WriteCompressedVideoData(int publisherId,byte[] data,int length,long timestamp,boolean keyframe);
	
	static {
		// Runs when the class loads, before any native method can be called.
		try {
			System.loadLibrary("audiomixer");
		} catch (Exception e) {
			Log.i(TAG,"loadLibrary failed: " + e.getMessage());
		}
	}
	
	
	@Override
	public boolean canReceiveData() {
		// Before startPublish this returns false without asking the native writer.
		if(dataFlowStart)
			return true;
		if(isStart) {
			dataFlowStart = n_CanWrite(this.publisherId);
			return dataFlowStart;
		}
		return false;
	}
	
	@Override
	public boolean canReceiveVideoData() {
		if(videoDataFlowStart)
			return true;
		if(isStart) {
			videoDataFlowStart = n_CanWriteVideo(publisherId);
			return videoDataFlowStart;
		}
		return false;
	}
	
	/**
	 * 释放发布器资源
	 */
	public boolean destroyPublisher()
	{
		// Frees the native instance; any later call passes -1.
		n_DestroyPublisher(publisherId);
		publisherId = -1;
		return true;
	}
	
	public double getBW()
	{
		return n_GetBandwidth(this.publisherId);
	}
	
	public int getVideoFps()
	{
		return n_GetFps(this.publisherId);
	}
	
	/**
	 * 获取发送数据开始时间(毫秒)
	 * @return
	 */
	@Override
	public long getVideoStartTime()
	{
		// Native time is in microseconds, e.g. 2,500,000 becomes 2500 ms, with any remainder
		// truncated.
		return n_GetVideoStartTime(this.publisherId)/1000;	// 微秒转换为毫秒
	}
	
	/**
	 * 获取写入器的音频时间戳
	 * @return
	 */
	public long getWriterAudioPts() {
		return n_GetWriterAudioPts(this.publisherId);
	}
	
	/**
	 * 初始化文件发布引擎
	 * @param preFetchBufferCount 预缓冲数量
	 * @return 初始化是否成功
	 */
	public boolean initPublisher(int preFetchBufferCount)
	{
		// A negative id means creation failed.
		this.publisherId = n_CreatePublisher(preFetchBufferCount);
		if(publisherId < 0)
		{
			Log.i(TAG,"n_CreatePublisher return: "+publisherId);
			return false;
		}
		return true;
	}
	
	@Override
	public void onRecvAudioData(byte[] pcmData, int dataLen) {
		// Not checked against isStart, unlike the video callbacks.
		n_SendAudioData(publisherId,pcmData,dataLen);
	}
	
	
	@Override
	public void onRecvCompressedAudioData(byte[] data,int length,long timestamp) {
		// Compressed audio is only logged and then discarded.
		Log.e(this.toString(),"onRecvCompressedAudioData not implemented!");
	}
	
	@Override
	public void onRecvCompressedVideoData(byte[] data,int length,long timestamp,boolean keyframe) {
		if(isStart)
			n_WriteCompressedVideoData(publisherId,data,length,timestamp,keyframe);
	}
	
	@Override
	public void onRecvConfigurationData(byte[] sps, int spsLen,
			byte[] pps, int ppsLen) {
		if(isStart)
			n_WriteH264VideoHead(publisherId,sps,spsLen,pps,ppsLen);
	}
	
	@Override
	public void onRecvVideoData(byte[] y_plane, byte[] u_plane, byte[] v_plane,
			int rotation, int source) {
		if(isStart)
			n_SendVideoData(publisherId,y_plane,u_plane,v_plane,rotation,source);
	}
	
	@Override
	public void onRecvVideoDataNV21(byte[] data, int format, int width,
			boolean rotated, int encoderType) {
		if(isStart)
			n_SendVideoDataNV21(publisherId,data,format,width,rotated,encoderType);
	}
	
	@Override
	public void onRecvVideoDataRGBA(byte[] data, int width, int height,
			boolean dataHook, int rotation) {
		if(isStart)
		{
			// Only the pixel count is compared, so a 240x320 frame matches a 320x240 setting;
			// frames of other sizes are logged and dropped.
			if(videoWidth*videoHeight != width*height)
			{
				Log.e(TAG,"onRecvVideoDataRGBA: scale not implemented!");
			}
			else
				n_SendVideoDataRGBA(publisherId,data,width,height,rotation,dataHook);
		}

	}
	
	/**
	 * 暂停发布
	 */
	public void pause()
	{
		n_Pause(this.publisherId);
	}
	
	public void resume(long offsetTime)
	{
		// offsetTime reaches native code as the previous timestamp.
		n_Resume(this.publisherId,offsetTime);
	}
	
	/**
	 * 设置音频发送bitrate
	 * @param bytes 字节(Byte)
	 */
	public void setAudioBitrate(int bytes)
	{
		n_SetAudioBitrate(this.publisherId,bytes);
	}
	/**
	 * 设置音频被编码掉部分数据
	 */
	public void setAudioIgnoreBytes(int ignoreBytes){
		n_SetAudioIgnoreBytes(this.publisherId,ignoreBytes);
	}
	/**
	 * 设置视音频编码信息
	 * @param audioSampleRate 音频采样率
	 * @param audioChannelNum 音频通道数
	 * @param frameWidth 压缩后视频帧宽度
	 * @param frameHeight 压缩后视频帧高度
	 * @param frameRate 视频帧率
	 * @param keyFrameInterval 关键帧间隔
	 * @param videoQuality 视频质量等级
	 */
	public void setCodecInfo(int audioSampleRate,int audioChannelNum,int frameWidth,int frameHeight,int frameRate,int keyFrameInterval,int videoQuality)
	{
		// Values are only cached here; they reach native code at the next startPublish.
		this.sampleRate = audioSampleRate;
		this.numChannels = audioChannelNum;
		this.videoHeight = frameHeight;
		this.videoWidth = frameWidth;
		this.frameRate = frameRate;
		this.keyFrameInterval = keyFrameInterval;
		this.videoQuality = videoQuality;
	}
	
	
	public void setWriteFlag(int flag)
	{
		n_SetWriteFlag(this.publisherId,flag);
	}
	
	/**
	 * 打开输出文件并开始发布
	 * @param url 输出文件路径
	 * @return 调用是否成功
	 */
	public boolean startPublish(String url)
	{
		if(url == null)
			return false;
		
		// Codec settings and quality are passed before the file is opened, with true for
		// generatePts.
		n_SetCodecInfo(this.publisherId,sampleRate,numChannels,videoWidth,videoHeight,frameRate,keyFrameInterval, true);
		n_SetVideoQuality(this.publisherId,videoQuality);
		int ret = n_OpenFile(this.publisherId,url);
		// Any nonzero result from opening the file counts as failure and leaves isStart false.
		if(ret != 0) {
			Log.e(TAG,"ConnectToServer failed: "+ret);
			return false;
		}
		isStart = true;
		return true;
	}
	
	/**
	 * 关闭发布
	 */
	public void stopPublish()
	{
		n_CloseFile(this.publisherId);
		isStart = false;
		// Resetting both latched flags makes the next session ask native code again whether it can
		// write.
		dataFlowStart = false;
		videoDataFlowStart = false;
	}
}
