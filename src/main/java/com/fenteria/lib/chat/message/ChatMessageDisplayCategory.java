package com.fenteria.lib.chat.message;

/**
 * Codes run 0–7 and 101–107. name is a short label, e.g. RELATIONSHIP carries "RLSHIP", not the
 * constant name.
 */
public enum ChatMessageDisplayCategory {

	UNKNOWN("UNKNOWN", 0),

	/** 前台普通评论提示消息 */
	COMMENT("COMMENT", 1),

	/** KTV分享提示消息 */
	SHARE("SHARE", 2),

	/** KTV亲密度关系提示消息 */
	RELATIONSHIP("RLSHIP", 3),

	/** KTV礼物消息 */
	GIFT("GIFT", 4),

	/** KTV相册提示消息 */
	ALBUM("ALBUM", 5),
	
	/** 群组消息*/
	GROUP("GROUP", 6),
	/** K神（KTV名人）消息 */
	K_GOD("KGOD", 7),

	/** 点完的歌曲作品 */
	COMPOSITION("COMPO", 101),

	/** 合唱提醒消息作品 */
	CHOROUS("CHOROUS", 102),

	/** 收获金币消息作品 */
	GOLD("GOLD", 103),

	/** 用户升级消息提醒 */
	UPGRADE("UPG", 104),

	/** 相亲榜排位情况提醒 */
	RANKING("RANK", 105),

	/** 多功能小秘书 */
	ASSISTANT("ASSIST", 106),

	/** 收获钻石消息 */
	DIAMOND("DIAMOND", 107);

	private String name = null;
	private int type = 0;

	private ChatMessageDisplayCategory(String name, int type) {
		setName(name);
		setType(type);
	}

	/**
	 * Messages store the category as this int, so codes must stay stable. Any code not listed
	 * returns UNKNOWN.
	 */
	public static ChatMessageDisplayCategory fromInt(int type) {
		ChatMessageDisplayCategory mediaType = UNKNOWN;
		for (ChatMessageDisplayCategory tp : values()) {
			if (type == tp.getType()) {
				mediaType = tp;
				break;
			}
		}
		return mediaType;
	}
	
	/**
	 * Null or non-numeric text falls back to 0, i.e. UNKNOWN.
	 */
	public static ChatMessageDisplayCategory fromString(String type) {
		int _type = 0;
		try{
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
