package com.fenteria.mystyle.task.box_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * qty and payType are Strings; no defaults are set here.
 */
public class GameBoxPayTask$GameBoxPayRequest extends FenteriaRequest {
		public String playerId;     //用户ID
		public String gameId;       //游戏标识
		public String commodityId;  //商品Id
		public String fromType;     //订单来源
		public String qty;          //购买数量
		public String payType;      //支付方式
	}
