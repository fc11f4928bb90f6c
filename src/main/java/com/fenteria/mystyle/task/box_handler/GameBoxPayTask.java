/*
 * Creates a game order through game/buy on the box server and turns the response into a
 * PrepayEntity built from items.data. Both branches of parseItemArray construct a new
 * PrepayEntity, so the result is never null even when the response lacks items. The progress
 * indicator is enabled after the inherited preparation.
 */
package com.fenteria.mystyle.task.box_handler;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.PrepayEntity;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * 创建游戏订单
 */
public class GameBoxPayTask extends BaseResponseRequest {

	protected GameBoxPayTask() {
		super(null, null);
	}
	
	@Override
	protected String getUrl() {
		return AppConfig.boxUrl+"game/buy";
	}

	protected PrepayEntity parseItemArray(JSONObject jItems) {
		JSONObject items =  jItems.optJSONObject("items");
		// If items is present but has no data key, optJSONObject("data") is also null. Both
		// missing cases therefore reach the PrepayEntity constructor with null.
		return null != items ? new PrepayEntity(items.optJSONObject("data")) : new PrepayEntity(null);
	}

	@Override
	protected Serializable parseResult(JSONObject jItems) {
		return parseItemArray(jItems);
	}

	@Override
	protected void prepare() {
		super.prepare();
		showProgress = true;
	}

    public static class GameBoxPayRequest extends FenteriaRequest {
    		public String playerId;     //用户ID
    		public String gameId;       //游戏标识
    		public String commodityId;  //商品Id
    		public String fromType;     //订单来源
    		public String qty;          //购买数量
    		public String payType;      //支付方式
    	}
}
