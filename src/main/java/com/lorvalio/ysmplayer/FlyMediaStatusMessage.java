/*
 * Defines the status message that the media components post to a Handler as the message object, so
 * that FlyRtmpPlayer and FlyRtmpRecorder can tell in handleMessage who sent it and what happened.
 * A message carries a sender id, a message type, an integer and a string payload, and a tag that
 * tells apart senders of the same kind.
 */
package com.lorvalio.ysmplayer;

import android.annotation.SuppressLint;

public class FlyMediaStatusMessage {
	
	/**
	 * Sender ids; the handlers compare getSenderId() against these to pick which switch runs.
	 */
	public static final int ID_SELF = 100;
	public static final int ID_VIDEO_RECORDER = 1;
	public static final int ID_AUDIO_RECORDER = 2;
	public static final int ID_PUBLISHER = 3;
	public static final int ID_VIDEO_PLAYER = 11;
	public static final int ID_AUDIO_PLAYER = 12;
	public static final int ID_RECEIVER = 13;
	public static final int ID_AUDIO_MIXER = 14;
	public static final int ID_VIDEO_MIXER = 15;
	
	/**
	 * Error codes are zero or negative; with MSG_ERROR the handlers pass the integer and string
	 * payloads on to the app's engineError.
	 */
	public static final int ERROR_NONE = 0;
	public static final int ERROR_GENERAL = -1;
	public static final int ERROR_NETWORK = -2;
	public static final int ERROR_ENCODER = -10;
	public static final int ERROR_NO_AUDIO = -20;
	public static final int ERROR_NO_VIDEO = -21;
	public static final int ERROR_START_PREVIEW = -22;
	
	/**
	 * Message types; the constructor leaves the type at 0, which matches none of these until
	 * setMessageType is called.
	 */
	public static final int MSG_START = 1;
	public static final int MSG_STOP = 2;
	public static final int MSG_ERROR = 3;
	public static final int MSG_PAUSE = 4;
	public static final int MSG_RESUME = 5;
	public static final int MSG_FIRST_DATA_ARRIVED = 6;
	
	private int senderId = 0;
	private int messageType = 0;
	private int intValue = 0;
	private String strValue = null;
	/** Which of several senders of the same kind sent this, e.g. a player's index. */
	private int senderTag = 0;
	
	public FlyMediaStatusMessage(int id)
	{
		senderId = id;
	}

	public int getIntValue() {
		return intValue;
	}

	public int getMessageType() {
		return messageType;
	}

	public int getSenderId() {
		return senderId;
	}

	public int getSenderTag() {
		return senderTag;
	}

	public void setSenderTag(int senderTag) {
		this.senderTag = senderTag;
	}

	public String getStrValue() {
		return strValue;
	}

	public void setIntValue(int intValue) {
		this.intValue = intValue;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public void setSenderId(int senderId) {
		this.senderId = senderId;
	}

	public void setStrValue(String strValue) {
		this.strValue = strValue;
	}
	
	/**
	 * String.format without a locale uses the default locale; lint's warning about that is
	 * suppressed. The result feeds the handlers' log lines and does not include senderTag.
	 */
	@SuppressLint("DefaultLocale")
	@Override
	public String toString()
	{
		return String.format("[id=%d, type=%d, int=%d, str=%s]", senderId, messageType, intValue, strValue);
	}

}
