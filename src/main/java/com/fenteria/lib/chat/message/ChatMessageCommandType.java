/*
 * Defines integer command codes 0 to 18 attached to messages, with lookup from an int or a numeric
 * string; any code not listed resolves to COMMAND_UNKNOWN.
 */
package com.fenteria.lib.chat.message;

public enum ChatMessageCommandType {

	/** 未知 */
	COMMAND_UNKNOWN(0),

	/** 相册 小姐详情 */
	REDIRECT_TO_PHOTO_ALBUM(1),

	/** 聊天页面 小姐详情*/
	REDIRECT_TO_CHAT_PAGE(2),

	/** 点击小秘书评论提示跳转到相册小姐评论页面 */
	REDIRECT_TO_PHOTO_COMMENT(3),

	/** 点击小秘书评论提示跳转到作品评论页面 */
	REDIRECT_TO_COMPOSITION_COMMENT(4),

	/** 点击作品跳到播放结算页面 */
	REDIRECT_TO_COMPOSITION_PAGE(5),

	/** 点击秀客小秘书获赠图片跳图片浏览页面 */
	REDIRECT_TO_PHOTO_PAGE(6),

	/** 点击秀客小秘书支持跳转个人空间页面 */
	REDIRECT_TO_PLAYER_PAGE(7),

	/** 点击动态页面[赠送礼物(私聊)]跳转个人空间页面 */
	REDIRECT_TO_PLAYER_PAGE2(8),

	/** 点击唱歌小秘书跳合唱页面 */
	REDIRECT_TO_CHORUS_PAGE(9),

	/** 点击二跳小秘书pk或合唱跳合唱显示最新页面 */
	REDIRECT_TO_CHORUS_PAGE_FROM_NEW_COMPOSITION(10),

	/** 推送增减金币消息  */
	EVENT_ADD_EXTRA_COIN_MESSAGE(11),

	/** 推送升级消息  */
	EVENT_PLAYER_UPGRADE(12),
	
	/** 推送参榜成功*/
	EVENT_RANKING_CHNAGED(13),
	
	/** 推送评论回复消息跳会话列表 */
	REDIRECT_TO_COMMENT_REPLY_LIST(14),
	
	/** 跳入群聊页 */
	REDIRECT_TO_GROUP_CHAT(15),
	
	/** 跳入待审批列表 */
	REDIRECT_TO_GROUP_APPROVE(16),
	
	/** 群邀请 */
	REDIRECT_TO_GROUP_INVITE(17),
	
	/** 退出群组  */
	REDIRECT_TO_GROUP_QUIT(18);

	private int type = 0;

	private ChatMessageCommandType(int type) {
		setType(type);
	}

	public static ChatMessageCommandType fromInt(int type) {
		ChatMessageCommandType mediaType = COMMAND_UNKNOWN;
		// Scans values() and takes the first constant whose code matches, so codes must stay
		// unique; e.g. 9 returns REDIRECT_TO_CHORUS_PAGE and 42 returns COMMAND_UNKNOWN.
		for (ChatMessageCommandType tp : values()) {
			if (type == tp.getType()) {
				mediaType = tp;
				break;
			}
		}
		return mediaType;
	}
	
	public static ChatMessageCommandType fromString(String type) {
		int _type = 0;
		try{
			// A null or non-numeric string such as abc throws NumberFormatException, which leaves
			// _type at 0 and so yields COMMAND_UNKNOWN.
			_type = Integer.valueOf(type);
		} catch (NumberFormatException e) {
		}
		
		return fromInt(_type);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}


}
