/*
 * Creates an order through shopping/createOrder2 on the server from AppConfig.getShoppingUrl, not
 * boxUrl. PayCommodityRequest holds the from and to player ids, group, box, commodity, payment
 * type and mobile, and sets fromType to "1". The reply's items value reaches the callback as a
 * string.
 */
package com.fenteria.mystyle.task.box_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

public class PayCommodityTask extends BaseResponseRequest {


	public PayCommodityTask(Context context, FenteriaRequest request, DataCallback callback) {
		super(context, request, callback);
	}

	@Override
	protected String getUrl() {
		return AppConfig.getShoppingUrl() + "shopping/createOrder2";
	}

	protected String parseResult(JSONObject json) {
		// optString renders a number or nested object as its text, so a structured items value
		// arrives as JSON text for the caller to parse. An absent items gives the library's
		// default string, not null.
		return json.optString("items");
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseResult(json);
	}

	@Override
	protected void init() {
		this.showLoading = true;
	}


	public static final class PayCommodityRequest extends FenteriaRequest {
		public String fromPlayerId;
		public String toPlayerId;
		public String groupId;
		public String boxId;
		public String commodityId;

		public String fromType;
		public String payType;
		public String mobile;

		public PayCommodityRequest(String fromPlayerId, String toPlayerId, String groupId, String boxId, String commodityId, String payType, String mobile) {
			super();
			this.fromPlayerId = fromPlayerId;
			this.toPlayerId = toPlayerId;
			this.groupId = groupId;
			this.boxId = boxId;
			this.commodityId = commodityId;
			// fromType is not a constructor argument. Every request built here carries "1" unless
			// the caller reassigns the public field afterward.
			this.fromType = "1";
			this.payType = payType;
			this.mobile = mobile;
		}

	}
}
