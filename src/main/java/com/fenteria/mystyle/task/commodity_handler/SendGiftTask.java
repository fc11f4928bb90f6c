/*
 * Sends a gift from one player to another, tied to a composition, a live show or a device model.
 * SendGiftRequet has no constructor, so the caller must set every public field. The response's
 * "items" value reaches the callback as a string.
 */
package com.fenteria.mystyle.task.commodity_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 发送鲜花、热狗等东西.
 */
public final class SendGiftTask extends BaseResponseRequest {

	public SendGiftTask(Context context, SendGiftRequet requestBean,
			DataCallback<String> callback) {
		super(context, requestBean, callback);
	}

	@Override
	protected void init() {
		// Sets the inherited showProgress flag while the gift is being sent.
		showProgress = true;
	}

	@Override
	protected String getUrl() {
		return "commodityHandler/sendGift";
	}

	protected String parseItemArray(JSONObject json) {
		// Returns "" when the response has no "items" field.
		return json.optString("items");
	}

	@Override
	protected Serializable parseJson(JSONObject jsonObject) {
		return parseItemArray(jsonObject);
	}

	/**
	 * Every field is a String, so numeric values such as giftNum and commodityId are sent as text.
	 */
	public static final class SendGiftRequet extends FenteriaRequest {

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

		/** commodityId：礼物id，普通礼物类型为1-5，贵重礼物类型为6-10 */
		public String commodityId;
		/**
		 * otherId：作品id、或现场id、或是机型id
		 */
		public String otherId;

		/**
		 * 评论类型：1作品，2歌手现场，3动态，4用户，5经纪人及经纪公司，6回复,7机型评论 赠送礼物时commentType=0
		 */
		public String commentType;

	}

}
