/*
 * Captures PCM audio on a worker thread and hands it to sendDataToEncoder one fixed-size buffer at
 * a time; by default that method forwards the buffer to the data receiver. startRecording opens
 * the device, trying the microphone first and then the camcorder source. It optionally builds an
 * AudioTrack for monitoring, sets recorderRunning and starts the thread. stopRecording only clears
 * flags; run releases both devices and posts a stop message when its loop ends. pause and resume
 * never stop the device: reads go on and are thrown away, and three more reads are dropped after
 * resuming.
 */
package com.lorvalio.ysmplayer.recorder;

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

public class FlyAudioRecorder implements Runnable, IFlyAudioRecorder {

	private static final String TAG = "FlyAudioRecorder";
	/**
	 * Static, so one AudioRecord is held for the whole class, and any instance that opens or
	 * finishes recording replaces or releases it.
	 */
	private static AudioRecord audioRecorder = null;
	/**
	 * Volatile so that when stopRecording clears it on another thread, run's loop condition sees
	 * the change.
	 */
	private volatile boolean recorderRunning = false;
	/**
	 * Set only by run while the worker thread is alive. isRunning also checks it, so
	 * startRecording does not start a second thread while the old one is still releasing the
	 * devices.
	 */
	private boolean threadRunning = false;
	
	private boolean recorderPaused = false;
	private boolean firstLoopAfterPause = true;	// 暂停(pause)状态下第一次音频环路
	/**
	 * Number of reads run still discards after resume; it is set to 3 once a paused loop reaches a
	 * buffer boundary.
	 */
	private int dropCountAfterResume = 0;
	private AudioTrack audioTrack = null;
	private boolean enableAudioTrack = false;
	
	private int sampleRate = 44100;
	/**
	 * In bytes. initRecorderInternally replaces it with the recorder's minimum buffer size, and
	 * run delivers buffers of half this size, e.g. 4096 gives 2048-byte buffers.
	 */
	private int bufSize = 1024*4;
	private int recorderVolume = 100;
	private int channelNumber = 1;
	/**
	 * Multiplier on bufSize for the AudioRecord's own buffer; setUseDoubleRecBuffer keeps it at
	 * least 1.
	 */
	private int recBufferCount = 1;
		
	private Handler messageHandler = null;
	protected IFlyMediaDataReceiver dataReceiver = null;
	
	/**
	 * 音频录制器构造函数
	 * @param msg_handler 传递音频录制状态消息的Handler
	 * @param receiver 接收音频数据指针
	 */
	public FlyAudioRecorder(Handler msg_handler,IFlyMediaDataReceiver receiver)
	{
		messageHandler = msg_handler;
		dataReceiver = receiver;
	}
	
	/**
	 * Builds the monitor AudioTrack as mono 16-bit at sampleRate with a buffer of at least bufSize
	 * bytes. It uses the voice-call stream when Bluetooth is reported connected and the music
	 * stream otherwise. Returns true at once if a track already exists and false only when the
	 * constructor rejects the arguments; it does not start playback.
	 */
	private boolean initPlayerInternally()
	{
		if(audioTrack != null)
		{
			Log.w(TAG,"initPlayer: already inited!");
			return true;
		}
		int minSize = 0;
		
		try{
			minSize = AudioTrack.getMinBufferSize(sampleRate, 
					AudioFormat.CHANNEL_OUT_MONO, 
					AudioFormat.ENCODING_PCM_16BIT);
			minSize = Math.max(bufSize, minSize);
			if(FlyMediaUtils.isBluetoothConnected())
				audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, sampleRate, 
									AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
									minSize, 
									AudioTrack.MODE_STREAM);
			else
				audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, 
						AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
						minSize, 
						AudioTrack.MODE_STREAM);
			
			Log.i(TAG,"initPlayer: " + String.format("minSize=%d",minSize));
		}catch(IllegalArgumentException e)
		{
			Log.e(TAG,"initPlayer failed: " + e.getMessage());
			return false;
		}
		return true;		
	}
	
	/**
	 * 按当前录音音量缩放16位PCM数据(小端)
	 * @param pcmBuf PCM数据
	 * @param length the number of bytes from the start of pcmBuf to scale
	 */
	protected void changeAudioVolume(byte[] pcmBuf, int length)
	{
		if(recorderVolume == 100)
			return;
		float scale = (float)recorderVolume/(float)100;
		// A trailing odd byte is left as it is, because pcmBuf[i+1] is read for every even i.
		for(int i=0;i+1<length;i+=2)
		{
			short origValue1 = pcmBuf[i+1];
			origValue1 &= 0xff;
			origValue1 <<= 8;
			short origValue2 = pcmBuf[i];
			origValue2 &= 0xff;
			short newValue = (short)(origValue1 | origValue2);
			// Worked example: bytes 0x00,0x40 form 0x4000 (16384). At volume 50 this becomes 8192,
			// stored back as 0x00,0x20; at volume 200 it would be 32768 and is clamped to 32767.
			int scaledValue = (int)(newValue * scale);
			if(scaledValue < -32767)
				scaledValue = -32767;
			else if(scaledValue > 32767)
				scaledValue = 32767;
			newValue = (short)scaledValue;
			byte newValue1 = (byte)(newValue & 0xff);
			byte newValue2 = (byte)((newValue &0xff00) >> 8);
			pcmBuf[i] = newValue1;
			pcmBuf[i+1] = newValue2;
		}
	}
	
	/**
	 * 打开或关闭监听(不用其它播放设备收听对方的声音来测试本端录制状态时使用)
	 * @param enable 是否允许监听
	 * @return 是否调用成功.可能因播放器建立失败而返回false
	 */
	public boolean enableMicEcho(boolean enable)
	{
		if(enable)
		{
			// If recording is already under way, the track is built and started here; otherwise
			// only the flag is set and startRecording builds the track.
			if(isRunning() && audioTrack==null)
			{			
				if(!initPlayerInternally())
					return false;
				audioTrack.play();
			}
			enableAudioTrack = true;
		}
		else
		{
			// Disabling only stops the writes in run; the track exists until the thread exits and
			// releases it.
			enableAudioTrack = false;
		}
		return true;
	}
	
	/**
	 * 如果建立监听，播放器使用的缓冲区大小
	 * @return 缓冲区大小(字节数)
	 */
	public int getAudioOutputBuffer()
	{
		return bufSize;
	}
	
	/**
	 * 初始化音频录制器(采样率默认为44100HZ)
	 * @return 初始化是否成功
	 */
	public boolean initRecorder()
	{
		// Does no work; startRecording opens the device later through initRecorderInternally.
		return true;
	}
	
	/**
	 * 初始化音频录制器
	 * @param sampleRate 音频录制器采样率
	 * @return 初始化是否成功
	 */
	public boolean initRecorder(int sampleRate)
	{
		// Only stores the rate, which takes effect the next time the device is opened.
		this.sampleRate = sampleRate;		
		return true;
	}
	
	/**
	 * 同步建立录音器(先尝试麦克风，失败后尝试摄像机音源)
	 * @return 建立成功返回true;设备不可用返回false
	 */
	public boolean initRecorderInternally()
	{
		// Any recorder still held is released first, so a repeated call reopens the device instead
		// of keeping the old one.
		if(audioRecorder != null)
		{
			Log.w(TAG,"initRecorder: already initialized! force release.");
			audioRecorder.release();
			audioRecorder = null;
		}
		
		boolean result = true;
		int channelConfiguration = channelNumber == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
		int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
		int recBufSize = AudioRecord.getMinBufferSize(sampleRate,channelConfiguration,audioEncoding);
		// getMinBufferSize reports an unsupported configuration as ERROR_BAD_VALUE (-2) and a
		// failed query as ERROR (-1); neither is a usable size.
		if(-2==recBufSize || -1==recBufSize) {
			return false;
		}
		
		// Overwriting bufSize makes the read size in run and the monitor buffer follow the
		// device's minimum.
		this.bufSize = recBufSize;
		
		try{
			// A rejected configuration shows either as an exception or as an object that is not
			// STATE_INITIALIZED. Both cases leave audioRecorder null, so the camcorder attempt
			// below runs.
			audioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,sampleRate,channelConfiguration,audioEncoding,bufSize*recBufferCount);
			if(audioRecorder.getState() != AudioRecord.STATE_INITIALIZED)
			{
				Log.e(TAG,"create AudioRecord failed with mic: " + audioRecorder.getState());
				audioRecorder.release();
				audioRecorder = null;
			}
		}
		catch(IllegalArgumentException aie)
		{
			Log.e(TAG,"startRecording::Open MIC failed: "  + aie.getMessage());
			audioRecorder = null;
		}
		
		try
		{
			// The camcorder source is tried only when the microphone attempt left no recorder; the
			// result is false if this attempt also fails.
			if(audioRecorder == null)
			{
				audioRecorder = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER,sampleRate,channelConfiguration,audioEncoding,bufSize*recBufferCount);
				if(audioRecorder.getState() != AudioRecord.STATE_INITIALIZED)
				{
					Log.e(TAG,"create AudioRecord failed with camorder: " + audioRecorder.getState());
					audioRecorder.release();
					audioRecorder = null;
					return false;
				}
			}
		}catch(IllegalArgumentException aie)
		{
			Log.e(TAG,"startRecording::Open CamOrder failed: "  + aie.getMessage());
			result = false;
		}
		
		return result;
	}
	
	/**
	 * 当前是否为监听打开状态
	 * @return 是否打开监听
	 */
	public boolean isMicEchoEnabled()
	{
		return enableAudioTrack;
	}
	
	/**
	 * 当前音频录制器是否在录制过程中
	 * @return 是否在录制过程中
	 */
	public boolean isRunning()
	{
		// True from startRecording until run has released the devices, even after stopRecording
		// has cleared recorderRunning.
		return recorderRunning || threadRunning;
	}
	
	/**
	 * 向Handler发送状态消息
	 * @param type 状态类型
	 * @param status 状态码值
	 */
	protected void notifyStatusChange(int type,int status)
	{
		if( messageHandler != null) {
        	FlyMediaStatusMessage statusMsg = new FlyMediaStatusMessage(FlyMediaStatusMessage.ID_AUDIO_RECORDER);
        	statusMsg.setMessageType(type);
        	statusMsg.setIntValue(status);
        	Message msg =  messageHandler.obtainMessage();
        	msg.obj = statusMsg;
        	messageHandler.sendMessage(msg);
        }
	}
	
	/**
	 * 暂停录制.消除暂停之前残留在缓冲区中的数据
	 * @return 是否成功
	 */
	public boolean pause()
	{
		// A repeated pause keeps the state from the first call, so the boundary search in run is
		// not restarted.
		if(!recorderPaused)
		{
			recorderPaused = true;
			firstLoopAfterPause = true;
			dropCountAfterResume = 0;	// 恢复后需要丢弃的数据缓冲区数量
		}
		return true;
	}
	
	/**
	 * 恢复录制
	 */
	public void resume()
	{
		// Only clears the flag; run then discards dropCountAfterResume more reads before data
		// flows again.
		recorderPaused = false;
	}
	
	@Override
	public void run()
	{
		int errTimes = 0;
		
		// Each delivered buffer is bufSize/2 bytes. A read may return fewer bytes, so offset and
		// readBytes track how much of audioData is filled.
		int readBytes = bufSize/2;
		byte[] audioData = new byte[readBytes];
		byte[] echoData = new byte[readBytes];
		int offset = 0;
		int numBytes = 0;
		
		threadRunning = true;
		
		try{
			// If starting throws, recorderRunning is cleared and the loop is skipped, but the
			// cleanup and stop message below still follow the error message.
			audioRecorder.startRecording();
			if(enableAudioTrack && audioTrack!=null)
			{
				audioTrack.play();
			}
		}catch(IllegalStateException e)
		{
			// notify error
			notifyStatusChange(FlyMediaStatusMessage.MSG_ERROR,FlyMediaStatusMessage.ERROR_GENERAL);
			System.out.println("Start audio recorder exception: " + e.getMessage());
			recorderRunning = false;
		}		
		if(recorderRunning)
		{
			notifyStatusChange(FlyMediaStatusMessage.MSG_START,0);
		}
		
		while(recorderRunning)
		{
			// Each read asks only for the bytes still missing from the current buffer, so numBytes
			// never exceeds readBytes and offset ends exactly at bufSize/2.
			numBytes = audioRecorder.read(audioData,offset,readBytes);
			if(AudioRecord.ERROR_INVALID_OPERATION == numBytes || AudioRecord.ERROR_BAD_VALUE == numBytes)
			{
				System.out.println("Audio recorder read error: " + numBytes);
				// send an error message only for the first read error
				if(errTimes == 0)
					notifyStatusChange(FlyMediaStatusMessage.MSG_ERROR,FlyMediaStatusMessage.ERROR_NO_AUDIO);
				errTimes++;
				try{
					Thread.sleep(100);
				}catch(InterruptedException e)
				{}
				continue;
			}
			// The device is still read while paused, so its buffer keeps draining; the data read
			// here is thrown away.
			if(recorderPaused)
			{
				if(!firstLoopAfterPause)
				{
					// clear the buffer, wait for the resume signal
					try{
						Thread.sleep(5);
					}catch(InterruptedException e)
					{
						Log.w(TAG,e.getMessage());
					}
					continue;
				}
				else
				{
					// the first loop after paused should be very quick, release the pause signal ASAP
					if(readBytes == bufSize/2)
					{
						firstLoopAfterPause = false;
						dropCountAfterResume = 3;	// 恢复后的最初3个音频环路内容抛弃不用
					}
				}
			}
			else if(dropCountAfterResume > 0)
			{
				// Each dropped read also resets offset, so a partial buffer left from before the
				// pause is discarded rather than mixed with new audio.
				--dropCountAfterResume;
				offset = 0;
				readBytes = bufSize/2;
				continue;
			}
			
			// Kept so the monitor below plays only the bytes added by this read.
			int readStart = offset;
			readBytes -= numBytes;
			offset += numBytes;
			if(readBytes <= 0)
			{
				// The next read reuses audioData, so the receiver must finish with or copy the
				// bytes before returning.
				sendDataToEncoder(audioData,offset);
				readBytes = bufSize/2;
				offset = 0;
			}
			
			// 麦克风试听
			if(enableAudioTrack && audioTrack!=null)
			{
				// The volume is applied to a copy of the newly read bytes, so only the monitor hears
				// it and the data sent stays as read.
				int writtenBytes;
				if(recorderVolume != 100)
				{
					// echoData holds bufSize/2 bytes and numBytes is never more than that, so the
					// copy fits.
					System.arraycopy(audioData, readStart, echoData, 0, numBytes);
					changeAudioVolume(echoData, numBytes);
					writtenBytes = audioTrack.write(echoData, 0, numBytes);
				}
				else
					writtenBytes = audioTrack.write(audioData, readStart, numBytes);
				if(AudioTrack.ERROR_INVALID_OPERATION == writtenBytes || AudioTrack.ERROR_BAD_VALUE == writtenBytes)
				{
					Log.e(TAG,"write data failed: " + writtenBytes);
				}
			}
		}
		
		try{
			// Reached both after stopRecording and after a failed start. Both devices are released
			// and their fields cleared, so a later startRecording builds new ones.
			audioRecorder.stop();
			if(audioTrack!=null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
				audioTrack.stop();
		}catch(IllegalStateException e)
		{
			System.out.println("Stop audio recorder exception: " + e.getMessage());
		}
		
		if (audioRecorder != null) {
			audioRecorder.release();
		}
		audioRecorder = null;
		
		if(audioTrack != null)
		{
			audioTrack.release();
		}
		audioTrack = null;
		
		// Cleared only after the release, so isRunning stays true until the devices are free.
		threadRunning = false;
		notifyStatusChange(FlyMediaStatusMessage.MSG_STOP,0);
		Log.i(TAG,"recorder thread exit.");
	}
	
	/**
	 * 向数据接收者发送音频数据
	 * @param data
	 * @param length
	 */
	protected void sendDataToEncoder(byte[] data,int length)
	{
		dataReceiver.onRecvAudioData(data, length);
	}
	
	/**
	 * 设置音频录制器采样率
	 * @param rate
	 */
	public void setSampleRate(int rate)
	{
		this.sampleRate = rate;
	}
	
	/**
	 * 设置录音声道数(1单声道,2立体声),下次打开录音设备时生效
	 */
	public void setChannelNumber(int chNum)
	{
		this.channelNumber = chNum;
	}

	/**
	 * 设置录音设备缓冲区为最小缓冲区的倍数,下次打开录音设备时生效
	 */
	public void setUseDoubleRecBuffer(int bufferCount)
	{
		// Any value of 1 or less becomes 1.
		this.recBufferCount = bufferCount > 1 ? bufferCount : 1;
	}

	/**
	 * 释放录音器:停止录制,录音线程退出时释放设备
	 */
	public void destroy()
	{
		stopRecording();
	}

	/**
	 * 设置录音音量(线性调节,100表示原始音量,200表示放大一倍,0表示静音)
	 * @param vol
	 */
	public void setVolume(int vol)
	{
		// Clamped to 0..200. In run the volume is applied only to the monitor copy, not to the
		// data delivered.
		if(vol < 0)
		{
			vol = 0;
		}
		else
		{
			if(vol > 200)
			{
				vol = 200;
			}
		}
		this.recorderVolume = vol;
	}
	
	/**
	 * 启动音频录制器
	 * @return 接口调用是否成功.可能因不能打开录音设备失败而返回false
	 */
	public boolean startRecording()
	{
		// A start while the previous thread is still running or exiting returns true without
		// starting another.
		if(isRunning())
			return true;
		
		if(!initRecorderInternally())
			return false;
		
		// If building the monitor track fails, the recorder just opened is released before
		// returning false.
		if(enableAudioTrack)
		{
			if(!initPlayerInternally())
			{
				// release audioRecorder
				if(audioRecorder != null)
				{
					audioRecorder.release();
					audioRecorder = null;
				}
				return false;
			}
		}
		
		// Must be set before the thread starts, because run's loop exits at once when it is false.
		recorderRunning = true;
		Thread t = new Thread(this);
		t.start();
		return true;
	}	
	
	/**
	 * 停止音频录制器
	 */
	public void stopRecording()
	{
		// Only signals the thread, which stops and releases the devices when its loop ends,
		// possibly after this returns. Clearing the pause flag means the next start begins
		// unpaused.
		this.recorderRunning = false;
		this.recorderPaused = false;
	}
}
