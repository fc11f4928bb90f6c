/*
 * Collects the info objects from one run together with the worst severity seen. The levels rise
 * from normal 0 to fatal 3, so a larger number means a worse result.
 */
package com.lorvalio.ysmplayer.test;

public class TestResult {

	public static final int TR_NORMAL = 0;
	public static final int TR_WARNING = 1;
	public static final int TR_ERROR = 2;
	public static final int TR_FATAL = 3;
	private AudioInfo audioInfo;
	private OsBuildInfo osBuildInfo;
	private int severity=TestResult.TR_NORMAL;
	private SystemInfo systemInfo;
	private VideoInfo videoInfo;


	
	public AudioInfo getAudioInfo() {
		return audioInfo;
	}

	public OsBuildInfo getOsBuildInfo() {
		return osBuildInfo;
	}

	public int getSeverity() {
		return severity;
	}

	public SystemInfo getSystemInfo() {
		return systemInfo;
	}

	public VideoInfo getVideoInfo() {
		return videoInfo;
	}

	public void setAudioInfo(AudioInfo audioInfo) {
		this.audioInfo = audioInfo;
	}

	public void setOsBuildInfo(OsBuildInfo osBuildInfo) {
		this.osBuildInfo = osBuildInfo;
	}

	/**
	 * Overwrites without comparing, so unlike upgradeSeverity it can lower the level.
	 */
	public void setSeverity(int severity) {
		this.severity = severity;
	}

	public void setSystemInfo(SystemInfo systemInfo) {
		this.systemInfo = systemInfo;
	}

	public void setVideoInfo(VideoInfo videoInfo) {
		this.videoInfo = videoInfo;
	}
	
	/**
	 * Keeps the maximum: at severity 1, passing 0 leaves 1 and passing 2 raises it to 2.
	 */
	public void upgradeSeverity(int newSeverity) {
		if (newSeverity > this.severity) this.severity = newSeverity;
	}
}
