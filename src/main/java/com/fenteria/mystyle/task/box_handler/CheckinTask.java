/*
 * Records that a player has entered a group on a device by calling player/checkin on the box
 * server. The response content is ignored: parseItemArray returns true, so the
 * DataCallback<Boolean> gets true whenever the request reaches parsing. The progress indicator is
 * shown, and CheckinRequest fills its three ids through its constructor.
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
 * 点歌系统用户进入某一个群组 设备 和 包房的时候调用
 */
public class CheckinTask extends BaseResponseRequest {

	public CheckinTask(Context context, CheckinRequest request,
			DataCallback<Boolean> callback) {
		super(context, request, callback);
	}

	protected Boolean parseItemArray(JSONObject jItems) {
		return true;
	}

	@Override
	protected String getUrl() {
		return AppConfig.boxUrl + "player/checkin";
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

    public static final class CheckinRequest extends FenteriaRequest {
    		public String playerId;
    		public String groupId;
    		public String deviceId;

    		/**
    		 * The parameter order is playerId, groupId, deviceId. CheckoutRequest takes deviceId
    		 * before groupId, so copying a call between the two without reordering the arguments
    		 * swaps the ids.
    		 */
    		public CheckinRequest(@SuppressWarnings("hiding") String playerId,
    				@SuppressWarnings("hiding") String groupId,
    				@SuppressWarnings("hiding") String deviceId) {
    			this.playerId = playerId;
    			this.groupId = groupId;
    			this.deviceId = deviceId;
    		}
    	}
}
