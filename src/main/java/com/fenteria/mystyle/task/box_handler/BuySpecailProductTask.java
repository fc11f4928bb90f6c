/*
 * Places a promotion product order through partner/makePromotionProductOrder on
 * AppConfig.appServerUrl rather than on the box URL. The response body is never read: parseResult
 * reports Boolean true whenever parsing is reached. BuySpecailProductRequest holds the order
 * fields as strings, including quantity, amount and signature.
 */
package com.fenteria.mystyle.task.box_handler;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.config.AppConfig;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * 购买特殊的商品
 */
public final class BuySpecailProductTask extends BaseResponseRequest {

	protected BuySpecailProductTask() {
		super(null, null);
	}
	
	@Override
	protected String getUrl() {
		return AppConfig.appServerUrl+ "partner/makePromotionProductOrder";
	}

	protected Boolean parseItemArray(JSONObject jItems) {
		return true;
	}

	@Override
	protected Serializable parseResult(JSONObject jItems) {
		return parseItemArray(jItems);
	}

    public static class BuySpecailProductRequest extends FenteriaRequest{

    		public String productId;

    		public String productName;

    		public String userId;

    		public String qty;

    		public String amount;

    		public String deliverAddr;

    		public String receiverName;

    		public String receiverUserId;

    		public String merchantId;

    		public String signature;
    	}
}
