/*
 * Bean for a group's live state, filled through private fields and accessors rather than a JSON
 * constructor. The nested LiveMessage holds one live's details. StartOrEnd gives explicit int
 * codes, and nothing here converts them to or from the int field, so any comparison goes through
 * getValue.
 */
package com.fenteria.mystyle.model;

import java.io.Serializable;

/**
 * A group's live broadcast state as the server answers it (read by Gson): status "1" while a live
 * runs, and the live's message.
 */
public class GroupLiveCheck implements Serializable {
	private static final long serialVersionUID = 1L;

	private String status;
	private LiveMessage liveMessage;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public LiveMessage getLiveMessage() {
		return liveMessage;
	}

	public void setLiveMessage(LiveMessage liveMessage) {
		this.liveMessage = liveMessage;
	}

	/** Whether a live message starts or ends the live. */
	public enum StartOrEnd {
		/**
		 * The codes are set by hand rather than taken from ordinal(). For example, END is 1, and a
		 * check reads getStartOrEnd() == StartOrEnd.END.getValue(). Reordering the constants keeps
		 * these values, but changing a number changes what every caller matches.
		 */
		START(0), END(1), END_BY_ADMIN(2);

		private final int value;

		StartOrEnd(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * One live: who broadcasts (uid, otherId, otherName), in which group, the stream, liveType 1 in
	 * the room or 0 outside, online 1 while it runs.
	 */
	public static class LiveMessage implements Serializable {
		private static final long serialVersionUID = 1L;

		private String groupId;
		private String uid;
		private String otherId;
		private String otherName;
		private String otherRemark;
		private String fromName;
		private String toName;
		private String streamId;
		/**
		 * These four ints default to 0 when the JSON leaves them out. By the class comment, an
		 * online of 0 therefore reads as a live that is not running.
		 */
		private int liveType;
		private int online;
		private int type;
		private int startOrEnd;
		/**
		 * startTime is a boxed Long, so unlike the int fields it stays null when unset. Unboxing
		 * it without a check can throw.
		 */
		private Long startTime;

		public String getGroupId() {
			return groupId;
		}

		/**
		 * fromName and toName have getters but no setters. Only reflective filling, such as the
		 * Gson read named above, sets them.
		 */
		public String getFromName() {
			return fromName;
		}

		public String getToName() {
			return toName;
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getOtherId() {
			return otherId;
		}

		public void setOtherId(String otherId) {
			this.otherId = otherId;
		}

		public String getOtherName() {
			return otherName;
		}

		public void setOtherName(String otherName) {
			this.otherName = otherName;
		}

		public String getOtherRemark() {
			return otherRemark;
		}

		public void setOtherRemark(String otherRemark) {
			this.otherRemark = otherRemark;
		}

		public String getStreamId() {
			return streamId;
		}

		public void setStreamId(String streamId) {
			this.streamId = streamId;
		}

		public int getLiveType() {
			return liveType;
		}

		public void setLiveType(int liveType) {
			this.liveType = liveType;
		}

		public int getOnline() {
			return online;
		}

		public void setOnline(int online) {
			this.online = online;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getStartOrEnd() {
			return startOrEnd;
		}

		public void setStartOrEnd(int startOrEnd) {
			this.startOrEnd = startOrEnd;
		}

		public Long getStartTime() {
			return startTime;
		}

		public void setStartTime(Long startTime) {
			this.startTime = startTime;
		}
	}
}
