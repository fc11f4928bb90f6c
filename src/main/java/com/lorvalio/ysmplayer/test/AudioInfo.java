/*
 * Holds the results AudioEncodingTest gathers, one field per probe, with plain getters and
 * setters. Fields use boxed types, so a value that was never set stays null and can be told apart
 * from 0 or false. Arrays and the list are stored and returned by reference, with no copying.
 */
package com.lorvalio.ysmplayer.test;

import java.util.ArrayList;
import java.util.List;

public class AudioInfo {

    private String aacEncoderName;
    private String aacMediaCodecInfoByName;
    private String aacMediaCodecInfoByType;
    /**
     * Set only to true, when the trial encoder emits a codec-config buffer; otherwise it stays
     * null.
     */
    private Boolean aacSpsFound;
    private String audioMediaDecoderInfo[];
    private String audioMediaEncoderInfo[];
    /**
     * Milliseconds spent in the trial encode loop, measured with currentTimeMillis.
     */
    private Long encodingTime;
    private Boolean isBluetoothConnected;
    private Integer playerMinBufferSize;
    /**
     * One three-element array per recording test, in the order the tests ran; nothing here records
     * which audio source each array came from.
     */
    private List<Integer[]> recorderFirstThreeBufferSizes;
    private Integer recorderMinBufferSize;

    /**
     * Creates the list on first use, so the getter returns null until the first add or set;
     * audioSource is accepted but not stored.
     */
    public void addRecorderFirstThreeBufferSizes(int audioSource, Integer[] bufferSizePerRecording) {
        if (this.recorderFirstThreeBufferSizes == null) {
            this.recorderFirstThreeBufferSizes = new ArrayList<>();
        }

        this.recorderFirstThreeBufferSizes.add(bufferSizePerRecording);
    }

    public String getAacEncoderName() {
        return aacEncoderName;
    }

    public String getAacMediaCodecInfoByName() {
        return aacMediaCodecInfoByName;
    }

    public String getAacMediaCodecInfoByType() {
        return aacMediaCodecInfoByType;
    }

    public Boolean getAacSpsFound() {
        return aacSpsFound;
    }

    public String[] getAudioMediaDecoderInfo() {
        return audioMediaDecoderInfo;
    }

    public String[] getAudioMediaEncoderInfo() {
        return audioMediaEncoderInfo;
    }

    public Long getEncodingTime() {
        return encodingTime;
    }

    public Boolean getIsBluetoothConnected() {
        return isBluetoothConnected;
    }

    public Integer getPlayerMinBufferSize() {
        return playerMinBufferSize;
    }

    public List<Integer[]> getRecorderFirstThreeBufferSizes() {
        return recorderFirstThreeBufferSizes;
    }

    public Integer getRecorderMinBufferSize() {
        return recorderMinBufferSize;
    }

    public void setAacEncoderName(String s) {
        aacEncoderName = s;
    }

    public void setAacMediaCodecInfoByName(String aacMediaCodecInfoByName) {
        this.aacMediaCodecInfoByName = aacMediaCodecInfoByName;
    }

    public void setAacMediaCodecInfoByType(String aacMediaCodecInfoByType) {
        this.aacMediaCodecInfoByType = aacMediaCodecInfoByType;
    }

    public void setAacSpsFound(Boolean aacSpsFound) {
        this.aacSpsFound = aacSpsFound;
    }

    public void setAudioMediaDecoderInfo(String[] audioMediaDecoderInfo) {
        this.audioMediaDecoderInfo = audioMediaDecoderInfo;
    }

    public void setAudioMediaEncoderInfo(String[] audioMediaEncoderInfo) {
        this.audioMediaEncoderInfo = audioMediaEncoderInfo;
    }

    public void setEncodingTime(Long encodingTime) {
        this.encodingTime = encodingTime;
    }

    public void setIsBluetoothConnected(Boolean isBluetoothConnected) {
        this.isBluetoothConnected = isBluetoothConnected;
    }

    public void setPlayerMinBufferSize(Integer playerMinBufferSize) {
        this.playerMinBufferSize = playerMinBufferSize;
    }

    public void setRecorderFirstThreeBufferSizes(List<Integer[]> recorderFirstThreeBufferSizes) {
        this.recorderFirstThreeBufferSizes = recorderFirstThreeBufferSizes;
    }

    public void setRecorderMinBufferSize(Integer recorderMinBufferSize) {
        this.recorderMinBufferSize = recorderMinBufferSize;
    }
}
