package com.fenteria.mystyle.task.box_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * qty is a String; this request has no constructor and no defaults.
 */
public class BuyStageEffectiveTask$BuyStageEffectRequest extends FenteriaRequest {
	public String playerId;
	public String effectiveId;
	public String ktvId;
	public String groupId;
	public String roomNo;          //包房编号
	public String qty;             //购买数量
	public String boxId;           //点歌系统标识
	public String content;         //留言
}
