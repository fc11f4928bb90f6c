/*
 * Comment parsed from JSON, with the author, the replied-to player and the referenced comment each
 * built in full when an object is present or as an id-only stub otherwise; refComment is parsed
 * recursively, so each level may carry its own.
 */
package com.fenteria.mystyle.model;

import com.fenteria.mystyle.abs.FenteriaModel;

import org.json.JSONObject;

public final class Comments extends FenteriaModel {

	private static final long serialVersionUID = -8744194805098452489L;

	public String uid;// 评论表ID

	public String comment;// 评论内容

	public String compositionId; //声动于吧作品id
	
	public String eventDate;//评论时间
	
	public Integer commentType;//评论类型 1.评论, 2.回复
	
	public Integer ranking;//作品被赞次数

	public Player player;//评论者

	public Player replyPlayer;

	public Comments refComment;

	/**
	 * Used for the id-only refComment stub below.
	 */
	public Comments() {

	}

	public Comments(JSONObject jsonObject) {
		super(jsonObject);
		this.uid = jsonObject.optString("uid", "");
		this.compositionId = jsonObject.optString("compositionId", "");
		this.eventDate = jsonObject.optString("eventDate", "0");
		this.comment= jsonObject.optString("comment", "");
		
		this.commentType = jsonObject.optInt("commentType", 1);
		this.ranking = jsonObject.optInt("ranking", -1);
		
		// isNull is true for a missing key or JSON null; then {"playerId":"7"} gives a Player with
		// only uid "7", and without playerId player stays null.
		if(!jsonObject.isNull("player")){
			this.player = new Player(jsonObject.optJSONObject("player"));
		}else if(jsonObject.has("playerId")){
			this.player = new Player();
			this.player.uid = jsonObject.optString("playerId");
		}
		if(!jsonObject.isNull("replyPlayer")){
			this.replyPlayer = new Player(jsonObject.optJSONObject("replyPlayer"));
		}else if(jsonObject.has("refPlayerId")){
			this.replyPlayer = new Player();
			this.replyPlayer.uid = jsonObject.optString("refPlayerId", "");
		}
		
		if(!jsonObject.isNull("refComment")){
			this.refComment = new Comments(jsonObject.optJSONObject("refComment"));
		}else if(jsonObject.has("refId")){
			this.refComment = new Comments();
			this.refComment.uid = jsonObject.optString("refId", "");
		}
	}

}
