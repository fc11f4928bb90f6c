package com.fenteria.lib.chat.message.media;

/**
 * Media kinds a chat message can carry; the int code is what goes over the wire ("media_type")
 * and into stored JSON ("mediaType").
 */
public enum ChatMediaType {
	UNKNOWN(0),
	TEXT(3),
	IMAGE(2),
	VOICE(1),
	VIDEO(5),
	LOCATION(4),
	COMPOSITION(6),
	LIVE(7),
	GIFT(8),
	PROP(9),
	NOTICE(10),
	GROUPSHARE(11),
	HTML(12),
	PAGE(13),
	GROUP_CHECK(14);

	private final int type;

	private ChatMediaType(int type) {
		this.type = type;
	}

	/**
	 * Any code not listed returns UNKNOWN.
	 */
	public static ChatMediaType fromInt(int type) {
		for (ChatMediaType tp : values()) {
			if (tp.type == type) {
				return tp;
			}
		}
		return UNKNOWN;
	}

	public int getType() {
		return type;
	}
}
