/*
 * Holds the video encoding test's findings: codec names and info strings, an AVC SPS flag, color
 * formats, profile levels, encoding time and one CameraInfo per camera. The camera list is created
 * lazily by addCameraInfo or supplied whole by setCameraInfoList. setCameraFirstThreeFrames then
 * attaches frame lists to entries by camera id.
 */
package com.lorvalio.ysmplayer.test;

import java.util.ArrayList;
import java.util.List;

public class VideoInfo {

	private String avcMediaCodecInfoByName;
	private String avcMediaCodecInfoByType;
	/**
	 * A Boolean, so null means never set, as distinct from false.
	 */
	private Boolean avcSpsFound;
	private List<CameraInfo> cameraInfoList;
	private Long encodingTime;
	private int [] supportedColorFormats;
	private List<String> supportedProfileLevels;

	private String videoEncoderName;
	private String[] videoMediaDecoderInfo;
	private String[] videoMediaEncoderInfo;

	public void addCameraInfo(CameraInfo cameraInfo) {
		// Created on first add with room for two cameras; later adds grow it as needed.
		if (cameraInfoList == null) cameraInfoList = new ArrayList<CameraInfo>(2);
		cameraInfoList.add(cameraInfo);
	}

	public String getAvcMediaCodecInfoByName() {
		return avcMediaCodecInfoByName;
	}

	public String getAvcMediaCodecInfoByType() {
		return avcMediaCodecInfoByType;
	}

	public Boolean getAvcSpsFound() {
		return avcSpsFound;
	}

	public List<CameraInfo> getCameraInfoList() {
		return cameraInfoList;
	}

	public Long getEncodingTime() {
		return encodingTime;
	}

	public int[] getSupportedColorFormats() {
		return supportedColorFormats;
	}

	public List<String> getSupportedProfileLevels() {
		return supportedProfileLevels;
	}

	public String getVideoEncoderName() {
		return videoEncoderName;
	}

	public String[] getVideoMediaDecoderInfo() {
		return videoMediaDecoderInfo;
	}

	public String[] getVideoMediaEncoderInfo() {
		return videoMediaEncoderInfo;
	}
	
	public void setAvcMediaCodecInfoByName(String avcMediaCodecInfoByName) {
		this.avcMediaCodecInfoByName = avcMediaCodecInfoByName;
	}
	
	public void setAvcMediaCodecInfoByType(String avcMediaCodecInfoByType) {
		this.avcMediaCodecInfoByType = avcMediaCodecInfoByType;
	}
	
	public void setAvcSpsFound(Boolean avcSpsFound) {
		this.avcSpsFound = avcSpsFound;
	}
	
	public void setCameraFirstThreeFrames(int cameraId, List<Integer> frames) {
		// Needs the list to exist, so addCameraInfo or setCameraInfoList must come first;
		// otherwise the loop throws a NullPointerException. No match changes nothing, and every
		// entry with that id gets the same list.
		for (CameraInfo info : cameraInfoList) {
			if (info.getCameraId() == cameraId) info.setCameraFirstThreeFrames(frames);
		}
	}
	
	public void setCameraInfoList(List<CameraInfo> cameraInfoList) {
		// Replaces any list built by addCameraInfo, and later adds append to the list passed in
		// here.
		this.cameraInfoList = cameraInfoList;
	}
	
	public void setEncodingTime(Long encodingTime) {
		this.encodingTime = encodingTime;
	}
	
	public void setSupportedColorFormats(int[] supportedColorFormats) {
		this.supportedColorFormats = supportedColorFormats;
	}
	
	public void setSupportedProfileLevels(List<String> supportedProfileLevels) {
		this.supportedProfileLevels = supportedProfileLevels;
	}
	
	public void setVideoEncoderName(String videoEncoderName) {
		this.videoEncoderName = videoEncoderName;
	}
	
	public void setVideoMediaDecoderInfo(String[] videoMediaDecoderInfo) {
		this.videoMediaDecoderInfo = videoMediaDecoderInfo;
	}

	public void setVideoMediaEncoderInfo(String[] videoMediaEncoderInfo) {
		this.videoMediaEncoderInfo = videoMediaEncoderInfo;
	}
}
