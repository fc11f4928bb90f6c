package com.fenteria.rong.message;

import java.util.List;

/**
 * A chat message on its way over Rong: the sender, the users it goes to (index 0 is the direct
 * recipient) and the content body that travels as JSON.
 */
public class RongMessage {

	/** 发送者 ID */
	private String fromUserId;
	/** 接收者 ID 列表 */
	private List<String> toUserIds;
	/** 消息内容 */
	private RongBaseContentBody content;

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public List<String> getToUserIds() {
		return toUserIds;
	}

	public void setToUserIds(List<String> toUserIds) {
		this.toUserIds = toUserIds;
	}

	public RongBaseContentBody getContent() {
		return content;
	}

	public void setContent(RongBaseContentBody content) {
		this.content = content;
	}
}
