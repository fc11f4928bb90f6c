/*
 * Sends a kiss through the same commodityHandler/sendGood path that SendGoodTask uses. Unlike that
 * task, it reads "items" as an integer, and its request carries a type, sender and receiver ids, a
 * count and a target id.
 */
package com.fenteria.mystyle.task.commodity_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 发送亲吻
 */
public final class SendKissTask extends BaseResponseRequest {

	public SendKissTask(Context context, SendKissRequet requestBean,
			DataCallback<Integer> callback) {
		super(context, requestBean, callback);
	}

	protected Integer parseItemArray(JSONObject json) {
		// optInt gives 0 when "items" is missing or is not numeric.
		return json.optInt("items");
	}

	@Override
	protected String getUrl() {
		return "commodityHandler/sendGood";
	}

	@Override
	protected Serializable parseJson(JSONObject jsonObject) {
		return parseItemArray(jsonObject);
	}

	@Override
	protected void init() {

	}

	/**
	 * Every field is a public String with no constructor, so the caller sets each one before
	 * sending.
	 */
	public static final class SendKissRequet extends FenteriaRequest {

		/**
		 * 类型：1作品；2现场；3机型
		 */
		public String type;

		/**
		 * fromPlayerId：from用户id
		 */
		public String fromPlayerId;

		/** toPlayerId：to用户id */
		public String toPlayerId;

		/** giftNum：礼物数量,为0则是赠送心电图 */
		public String giftNum;

		/**
		 * otherId：作品id、或现场id、或是机型id
		 */
		public String otherId;
	}

}
