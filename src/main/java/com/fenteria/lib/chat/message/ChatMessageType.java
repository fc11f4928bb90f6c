/*
 * Lists message kinds, each with an integer code used in JSON and a short name used by
 * ChatMessage.toString.
 */
package com.fenteria.lib.chat.message;

public enum ChatMessageType {

	UNKNOWN("UNKNOWN", 0),

	// 个人聊天消息
	PERSONAL_MESSAGE("PERSIONAL", 1),

	// 群聊消息
	GROUP_MESSAGE("GROUP", 2),

	// 用户事件消息
	USER_EVENT_MESSAGE("USER", 4),

	/** 系统消息 */
	SYSTEM_MESSAGE("SYSTEM", 5),

	// 房间消息
	ROOM_MESSAGE("ROOM", 9),

	// 点歌机消息
	TVBOX_MESSAGE("TVBOX", 20),
	
	/** 语音广播消息 */
	LIVE_BROADCAST_MESSAGE("LIVECAST", 21);

	private String name = null;
	private int type = 0;

	private ChatMessageType(String name, int type) {
		setName(name);
		setType(type);
	}

	public static ChatMessageType fromInt(int type) {

		ChatMessageType messageType = UNKNOWN;
		// The switch maps codes explicitly instead of reading the type fields, so a new constant
		// needs a case here too; unlisted codes such as 3 or 6 return UNKNOWN.
		switch (type) {
			case 1:
				messageType = PERSONAL_MESSAGE;
				break;
			case 2:
				messageType = GROUP_MESSAGE;
				break;
			case 4:
				messageType = USER_EVENT_MESSAGE;
				break;
			case 5:
				messageType = SYSTEM_MESSAGE;
				break;
			case 9:
				messageType = ROOM_MESSAGE;
				break;
			case 20:
				messageType = TVBOX_MESSAGE;
				break;	
			case 21:
				messageType = LIVE_BROADCAST_MESSAGE;
				break;
			default:
				break;
		}

		return messageType;
	}
	
	public static ChatMessageType fromString(String type) {
		int _type = 0;
		try{
			// Null or non-numeric text throws NumberFormatException, leaving 0, which maps to
			// UNKNOWN.
			_type = Integer.valueOf(type);
		} catch (NumberFormatException e) {
		}
		
		return fromInt(_type);
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}
}
