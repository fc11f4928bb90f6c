/*
 * Streams PCM audio pulled from an IFlyMediaDataProvider into an Android AudioTrack on a thread of
 * its own, and reports start and stop through a Handler. initPlayer sizes the buffers from the
 * sample rate and channel count, and must run before startPlay because run() builds the track from
 * those fields. The loop in run() keeps writing while playerRunning is set. stopPlay clears that
 * flag, and the thread then tears the track down and clears threadRunning. pause and resume act on
 * the shared volatile track from other threads.
 */
package com.lorvalio.ysmplayer.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorvalio.ysmplayer.FlyMediaStatusMessage;
import com.lorvalio.ysmplayer.FlyMediaUtils;

public class FlyAudioPlayer implements AudioTrack.OnPlaybackPositionUpdateListener,
		Runnable {
	private static final int MAX_AUDIO_BUFFER_READ_SIZE = 32768;
	private static final int AUDIO_BUFFER_READ_SIZE = 8192;
	private static final int AUDIO_BUFFER_SIZE = 8192;
	// controls
	private volatile boolean playerRunning = false;
	private volatile boolean threadRunning = false;

	// audio related
	private volatile AudioTrack audioTrack = null;
	private int sampleRate = 11025;
	private int channelFormat = AudioFormat.CHANNEL_OUT_MONO;
	private int bufSize = AUDIO_BUFFER_SIZE;
	private int readSize = 4096;
	private Handler messageHandler = null;
	private IFlyMediaDataProvider dataProvider = null;

	public FlyAudioPlayer(Handler messageHandler,
			IFlyMediaDataProvider dataProvider) {
		this.messageHandler = messageHandler;
		this.dataProvider = dataProvider;
	}

	/**
	 * Returns true only when the provider gave non-empty data and write returned neither of the
	 * two error codes checked. A short read is logged but still written in full.
	 */
	private boolean fillBuffer(AudioTrack audioPlayer) {
		boolean ret = false;

		byte[] audioData = this.dataProvider.getAudioData(this.readSize);
		if (audioData != null && audioData.length > 0) {
			if (this.readSize != audioData.length) {
				Log.w("FlyAudioPlayer", "Wanted size: " + this.readSize
						+ " not equal return: " + audioData.length);
			}
			int writeRet = audioPlayer.write(audioData, 0, audioData.length);
			if (writeRet == AudioTrack.ERROR_INVALID_OPERATION
					|| writeRet == AudioTrack.ERROR_BAD_VALUE) {
				Log.e("FlyAudioPlayer", "write data failed: " + writeRet);
			} else {
				ret = true;
			}
		} else {
			Log.w("FlyAudioPlayer", "getAudioData return 0");
		}
		return ret;
	}

	/**
	 * Posts a FlyMediaStatusMessage tagged ID_AUDIO_PLAYER. Nothing is sent when no handler was
	 * given.
	 */
	private void notifyStatusChange(int messageType) {
		if (this.messageHandler != null) {
			FlyMediaStatusMessage mediaMessage = new FlyMediaStatusMessage(FlyMediaStatusMessage.ID_AUDIO_PLAYER);
			mediaMessage.setMessageType(messageType);
			Message msg = this.messageHandler.obtainMessage();
			msg.obj = mediaMessage;
			this.messageHandler.sendMessage(msg);
		}
	}

	public int getAudioBufferSize() {
		return this.bufSize;
	}

	/**
	 * Milliseconds of 16-bit PCM held by bufSize: 2 bytes per sample, doubled for stereo. Example:
	 * mono at 11025 Hz with bufSize 8192 gives 8192000 / 22050 = 371 ms.
	 */
	public int getBufferTime() {
		int divisor = this.sampleRate * 2;
		if (this.channelFormat == AudioFormat.CHANNEL_OUT_STEREO) {
			divisor *= 2;
		}
		return this.bufSize * 1000 / divisor;
	}

	// calculate bytes to ignore
	public int getBytesToIgnore(boolean useAndroidAudioPlayer) {
		int buffersize = this.bufSize;

		// calculate bytes to be ignored from current audio stream
		if (useAndroidAudioPlayer) {
			// When the Android player is used, one read's worth is not counted. Example: bufSize
			// 16384 and readSize 8192 give 8192, and a negative result is clamped to 0.
			buffersize -= this.readSize;
		}
		if (buffersize < 0) {
			buffersize = 0;
		}

		return buffersize;
	}

	public boolean initPlayer(int sr, int ch) {
		this.sampleRate = sr;
		if (ch > 1) {
			this.channelFormat = AudioFormat.CHANNEL_OUT_STEREO;
		} else {
			this.channelFormat = AudioFormat.CHANNEL_OUT_MONO;
		}
		final int minSize = AudioTrack.getMinBufferSize(this.sampleRate,
				this.channelFormat, AudioFormat.ENCODING_PCM_16BIT);
		// Buffer is 8192 bytes per channel, raised to the platform minimum. readSize starts at
		// 8192, is raised to the minimum, then capped at 32768, so the cap wins if the minimum
		// exceeds it.
		this.bufSize = AUDIO_BUFFER_SIZE * ch;
		if (this.bufSize < minSize) {
			this.bufSize = minSize;
		}
		this.readSize = AUDIO_BUFFER_READ_SIZE;
		if (this.readSize < minSize) {
			this.readSize = minSize;
		}
		if (this.readSize > MAX_AUDIO_BUFFER_READ_SIZE) {
			this.readSize = MAX_AUDIO_BUFFER_READ_SIZE;
		}
		Log.i("Init FlyAudioPlayer",
				String.format(
						"minSize=%d, readSize=%d, bufSize=%d, sr=%d, ch=%d",
						minSize, this.readSize, this.bufSize, sr, ch));
		return true;
	}

	/**
	 * True while a play is requested or the thread has not yet finished teardown, so startPlay
	 * cannot start a second thread over a track still being released.
	 */
	public boolean isRunning() {
		return this.playerRunning || this.threadRunning;
	}

	@Override
	public void onMarkerReached(AudioTrack track) {

	}

	@Override
	public void onPeriodicNotification(AudioTrack track) {

	}

	/**
	 * pause and resume only act while playerRunning is set and the track exists.
	 */
	public void pause() {
		AudioTrack track = this.audioTrack;
		if (this.playerRunning && track != null) {
			track.pause();
		}
	}

	public void resume() {
		AudioTrack track = this.audioTrack;
		if (this.playerRunning && track != null) {
			track.play();
		}
	}

	@Override
	public void run() {
		// Set before any other work so isRunning stays true for the thread's whole life, including
		// the failure exits below that clear both flags.
		this.threadRunning = true;
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		try {
			if (FlyMediaUtils.isBluetoothConnected()) {
				this.audioTrack = new AudioTrack(
						AudioManager.STREAM_VOICE_CALL, this.sampleRate,
						this.channelFormat, AudioFormat.ENCODING_PCM_16BIT,
						this.bufSize, AudioTrack.MODE_STREAM);
			} else {
				this.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
						this.sampleRate, this.channelFormat,
						AudioFormat.ENCODING_PCM_16BIT, this.bufSize,
						AudioTrack.MODE_STREAM);
			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e("FlyAudioPlayer", e.getMessage());
			this.playerRunning = false;
			// no track could be created, nothing to play
			this.threadRunning = false;
			return;
		}

		if (this.audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
			Log.e("FlyAudioPlayer", "AudioTrack not initialized");
			this.audioTrack.release();
			this.audioTrack = null;
			this.playerRunning = false;
			this.threadRunning = false;
			return;
		}

		// A freshly allocated array is all zeros, so this first write primes the stream with
		// bufSize bytes of silence after play and flush.
		byte buff[] = new byte[this.bufSize];

		notifyStatusChange(FlyMediaStatusMessage.MSG_START);

		// write an empty buffer
		this.audioTrack.play();
		this.audioTrack.flush();
		this.audioTrack.write(buff, 0, buff.length);
		while (this.playerRunning) {
			// Writes back to back while the track is playing and data arrives. A paused track or
			// an empty read falls through to a 20 ms sleep instead of spinning.
			if (this.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING
					&& fillBuffer(this.audioTrack)) {
				continue;
			}

			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Log.w("FlyAudioPlayer", e.getMessage());
			}

		} // while

		// The track is nulled only after release, and pause/resume read it into a local first, so
		// they either see a live track or skip.
		this.audioTrack.pause();
		this.audioTrack.flush();
		this.audioTrack.release();
		this.audioTrack = null;
		this.threadRunning = false;

		notifyStatusChange(FlyMediaStatusMessage.MSG_STOP);
	}

	public void startPlay() {
		if (!isRunning()) {
			this.playerRunning = true;
			new Thread(this).start();
		}
	}

	/**
	 * Only clears the flag; the thread notices it on its next loop pass, releases the track and
	 * then posts MSG_STOP.
	 */
	public void stopPlay() {
		if (!this.playerRunning) {
			return;
		}
		this.playerRunning = false;
	}

}
