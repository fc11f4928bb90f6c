/*
 * Creates an order through "kGodOrderHandler/create" and hands the listener the reply's "items"
 * object as a JSON string rather than a model, so the caller does its own parsing.
 * CreateOrderRequest packs the parties, start time, place, address, duration, channel, skill and
 * contact details. source is preset to 1 and is not a constructor argument. init calls
 * super.init() and then turns needToast on.
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 创建K神订单,创建成功返回items的JSON字符串
 */
public class CreateOrderTask extends FenteriaTask<String> {

	public CreateOrderTask(Context mContext, CreateOrderRequest mRequest,
			OnTaskCompleteListener<String> listener) {
		super(mContext, mRequest, listener);
	}

	@Override
	protected String getApiMethodName() {
		return "kGodOrderHandler/create";
	}

	@Override
	protected String praseJson(JSONObject json) throws Throwable {
		// The "items" object is turned back into text with toString(); a caller has to rebuild a
		// JSONObject to read fields from it.
		return json.optJSONObject("items").toString();
	}
	
	@Override
	protected void init() {
		super.init();
		needToast = true;
	}

	/**
	 * 创建订单请求类
	 */
	public static class CreateOrderRequest extends FenteriaRequest {

		/**
		 * “source”:””, 订单来源
		 */
		public int source = 1;
		/**
		 * “playerId”:”” 玩家ID
		 */
		public String playerId;
		/**
		 * “kGodId”:”” K神ID
		 */
		public String kGodId;
		/**
		 * “startTime”:”” 开始时间
		 */
		public long startTime;
		/**
		 * “place”:”” 地点类型
		 */
		public String place;
		/**
		 * “address”:”” 地点
		 */
		public String address;
		/**
		 * “duration”:”” 服务时长
		 */
		public int duration;
		/**
		 * “channel”:”” 聊天频道
		 */
		public String channel;
		/**
		 * “skillId”:”” 技能ID
		 */
		public String skillId;
		/**
		 * QQ
		 */
		public String qq;
		/**
		 * 微信
		 */
		public String weixin;
		

		/**
		 * The last parameter is named wechat but is stored in the weixin field. startTime is a
		 * long and duration an int, and both pass through unchanged.
		 */
		public CreateOrderRequest(String playerId,
				String kGodId, long startTime, String place, String address, int duration,
				String channel, String skillId, String qq, String wechat) {
			super();
			this.playerId = playerId;
			this.kGodId = kGodId;
			this.startTime = startTime;
			this.place = place;
			this.address = address;
			this.duration = duration;
			this.channel = channel;
			this.skillId = skillId;
			this.qq = qq;
			this.weixin = wechat;
		}

	}
}
