package com.fenteria.mystyle.model;

import com.obtazo.library.abs.BaseModel2;

/**
 * Declares fields only; with no constructor or accessors, every field is null after new
 * CommentsEntity().
 */
public final class CommentsEntity extends BaseModel2 {

	
	private String auditStatus;//审核状态
	
	private String auditby;//审核id
	
	private String commentList;//跟随评论
	
	private String comment;//评论内容
	
	private String commentType;//评论类型：评论 回复 增阅 吧荣 订阅 点赞  
	
	private String compositionId;//声动于吧作品id

	private String eventDate; //事件

	private String player; //评论者信息
	
	private String refComment;//所回复的评论

	private String refId; //回复的评论的id

	private String replyPlayer; //被回复者信息
	
	private String uid;//评论表ID

}
