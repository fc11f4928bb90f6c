/*
 * Holds one chat message as a plain field bag used for display, sending and redirects. New
 * instances default to sending status, text type, owner other and display category 0. Code that
 * builds an outgoing message, as MessageSender.sendTextMessage does, must therefore set imFromType
 * to self itself.
 */
package com.fenteria.im.model;

import com.fenteria.mystyle.abs.FenteriaModel;
import com.fenteria.mystyle.model.ChorusEntity;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.model.Player;

import java.util.Date;

public final class ImChatMessage extends FenteriaModel {

	/**
	 * A fixed serialVersionUID keeps serialized instances compatible for as long as this value is
	 * unchanged.
	 */
	private static final long serialVersionUID = 8431921907375585369L;
	/**  消息的发送目标/来源的uid **/
	public String typeUid;
	/**  消息真实发送者昵称 头像等信息 **/
	public Player player;
	/**  消息内容，可用于显示在相关页面 **/
	public String content;
	/**  发送时间 **/
	public Date sendTime;
	/** 消息发送状态 **/
	public SendStatus imStatus = SendStatus.sending;
	/** 消息类型 **/
	public MessageContentType imMessageType = MessageContentType.text;
	/** 录音的加载状态 **/
	public LoadState imMessageLiveType = LoadState.undefined;
	/** 图片宽高和录音时长 **/
	public Integer imgWidth, imgHeight, audio_second;
	/** 消息来源 **/
	public MessageOwner imFromType = MessageOwner.other;
	/** 聊天类型 **/
	public ConversationType imChatType;
	/** 合唱消息内容 **/
	public ChorusEntity chorus;
	/** 是否置顶 **/
	public Boolean isOnTop;
	/** 发送地址的纬度 **/
	public Double latitude;
	/** 发送地址的经度 **/
	public Double longitude;
	/** 跳转信息标识 **/
	public NotificationType imRedirectType;
	/**  跳转标识 **/
	public String redirectUid;
	public String ImMessageLiveUid;
	/**  跳转标题标识 **/
	public String subject;
	/**  跳转备注标识 **/
	public String remark;
	/** 文件大小 **/
	public String fileSize;
	/**  评论uid **/
	public String commentuid;
	/**  定位地址信息 **/
	public String location;
	/** 临时文件路径 **/
	public String tempFilePath;
	/** 消息显示类型 **/
	public Integer msg_display_category = 0;
	/** 关联的作品 **/
	public CompositionList compositionEntity;
}
