/*
 * Holds one conversation-list entry: its name, last message and time, whether it is personal or
 * group, the unread count, and the linked Player or ImGroup.
 */
package com.fenteria.im.model;

import com.fenteria.mystyle.abs.FenteriaModel;
import com.fenteria.mystyle.model.Player;

import java.util.Date;

public final class ImChat extends FenteriaModel {
	
	/** 会话名称 **/
	public String name;
	/** 最后一条消息 **/
	public String lastMessage;
	/** 最后聊天时间 **/
	public Date lastTime;
	/** 会话类型 个人？群？ **/
	public ConversationType type;
	/** 新消息数量 **/
	public volatile Integer newMessagesCount;
	public Player player;
	public ImGroup imGroup;
	/** 消息显示类型 **/
	public int msg_display_category;
	
}
