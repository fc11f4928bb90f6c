/*
 * Holds one camera's capabilities, a list named for its first three frames, and a fixed reference
 * to the VideoInfo passed to its constructor. Setters store the given objects by reference, so a
 * caller's later change to a list shows through the getters. VideoInfo locates entries by cameraId
 * when it attaches frames.
 */
package com.lorvalio.ysmplayer.test;

import android.hardware.Camera.Size;

import java.util.List;

public class CameraInfo {

	private Size bestFitSesolution;
	/**
	 * Stored as given; this class does not check its length.
	 */
	private List<Integer> cameraFirstThreeFrames;
	/**
	 * Defaults to 0 until set, so VideoInfo.setCameraFirstThreeFrames with id 0 also matches any
	 * entry whose id was never assigned.
	 */
	private int cameraId;
	private List<String> flashModes;
	private List<String> focusModes;
	private List<int[]> fpsRanges;
	private List<Integer> pixedFormats;
	private List<Integer> previewFormats;
	private List<String> supportedEffects;
	private List<Size> supportedResolutions;

	/**
	 * Set once in the constructor and never reassigned.
	 */
	final VideoInfo videoInfo;

	public CameraInfo(VideoInfo videoInfo) {
		this.videoInfo = videoInfo;
	}

	public Size getBestFitSesolution() {
		return bestFitSesolution;
	}

	public List<Integer> getCameraFirstThreeFrames() {
		return cameraFirstThreeFrames;
	}

	public int getCameraId() {
		return cameraId;
	}

	public List<String> getFlashModes() {
		return flashModes;
	}

	public List<String> getFocusModes() {
		return focusModes;
	}

	public List<int[]> getFpsRanges() {
		return fpsRanges;
	}

	public List<Integer> getPixedFormats() {
		return pixedFormats;
	}

	public List<Integer> getPreviewFormats() {
		return previewFormats;
	}

	public List<String> getSupportedEffects() {
		return supportedEffects;
	}

	public List<Size> getSupportedResolutions() {
		return supportedResolutions;
	}

	public void setBestFitSesolution(Size bestFitSesolution) {
		this.bestFitSesolution = bestFitSesolution;
	}

	/**
	 * VideoInfo.setCameraFirstThreeFrames passes the same list to every entry that has a matching
	 * id.
	 */
	public void setCameraFirstThreeFrames(List<Integer> cameraFirstThreeFrames) {
		this.cameraFirstThreeFrames = cameraFirstThreeFrames;
	}

	public void setCameraId(int cameraId) {
		this.cameraId = cameraId;
	}

	public void setFlashModes(List<String> flashModes) {
		this.flashModes = flashModes;
	}

	public void setFocusModes(List<String> focusModes) {
		this.focusModes = focusModes;
	}

	public void setFpsRanges(List<int[]> fpsRanges) {
		this.fpsRanges = fpsRanges;
	}

	public void setPixedFormats(List<Integer> pixedFormats) {
		this.pixedFormats = pixedFormats;
	}

	public void setPreviewFormats(List<Integer> previewFormats) {
		this.previewFormats = previewFormats;
	}

	public void setSupportedEffects(List<String> supportedEffects) {
		this.supportedEffects = supportedEffects;
	}

	public void setSupportedResolutions(List<Size> supportedResolutions) {
		this.supportedResolutions = supportedResolutions;
	}

}
