/*
 * Counterpart of CheckinTask: calls player/checkout on the box server when a player leaves. It
 * ignores the response body and reports Boolean true from parseItemArray whenever parsing is
 * reached. The progress indicator is enabled after the inherited preparation, and CheckoutRequest
 * carries the player, device and group ids.
 */
package com.fenteria.mystyle.task.box_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * 点歌系统中用户刚开始进入 属于checkin 其他什么都不做就是退出时候call checkout
 */
public class CheckoutTask extends BaseResponseRequest {

	public CheckoutTask(Context context, CheckoutRequest request,
			DataCallback<Boolean> callback) {
		super(context, request, callback);
	}

	protected Boolean parseItemArray(JSONObject jItems) {
		return true;
	}
	
	@Override
	protected String getUrl() {
		return AppConfig.boxUrl + "player/checkout";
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

    public static final class CheckoutRequest extends FenteriaRequest {
    		public String playerId;
    		public String deviceId;
    		public String groupId;

    		/**
    		 * The arguments run playerId, deviceId, groupId, with device before group, the reverse
    		 * of CheckinRequest. Positional calls copied from a check-in must therefore be
    		 * reordered.
    		 */
    		public CheckoutRequest(@SuppressWarnings("hiding") String playerId,
    				@SuppressWarnings("hiding") String deviceId,
    				@SuppressWarnings("hiding") String groupId) {
    			this.playerId = playerId;
    			this.deviceId = deviceId;
    			this.groupId = groupId;
    		}
    	}
}
