/*
 * Declares the lifecycle of an audio capture engine, from setup with a sample rate through start,
 * pause and stop to destroy, plus format, buffering, echo and volume controls.
 */
package com.lorvalio.ysmplayer.recorder;

/**
 * An audio capture engine as the recorders drive it.
 */
public interface IFlyAudioRecorder {
	boolean initRecorder(int audioSampleRate);

	boolean startRecording();

	void stopRecording();

	boolean pause();

	void resume();

	void destroy();

	boolean isRunning();

	void setChannelNumber(int chNum);

	void setSampleRate(int sampleRate);

	void setUseDoubleRecBuffer(int bufferCount);

	boolean enableMicEcho(boolean enable);

	boolean isMicEchoEnabled();

	void setVolume(int volume);
}
