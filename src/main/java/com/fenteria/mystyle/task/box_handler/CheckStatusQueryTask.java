/*
 * Asks the box server for a player's check-in status in a group on a device and returns the
 * checkinStatus string. Here getJSONObject is used instead of optJSONObject, so it throws
 * JSONException when items is absent, and parseResult passes that exception out.
 */
package com.fenteria.mystyle.task.box_handler;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.config.AppConfig;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * 查询用户出入场状态
 */
public class CheckStatusQueryTask extends BaseResponseRequest {

	protected CheckStatusQueryTask() {
		super(null, null);
	}

	@Override
	protected String getUrl() {
		return AppConfig.boxUrl + "player/queryStatus";
	}

	/**
	 * optString gives an empty string when items exists but has no checkinStatus key.
	 */
	protected String parseItemArray(JSONObject jItems) throws JSONException {
		// 出入场状态在checkinStatus字段中
		return jItems.getJSONObject("items").optString("checkinStatus");
	}

	@Override
	protected Serializable parseResult(JSONObject jItems) throws JSONException {
		return parseItemArray(jItems);
	}

	@Override
	protected void prepare() {
		super.prepare();
		showProgress = true;
	}

    public static final class StatusQueryRequest extends FenteriaRequest {
    		public String playerId;
    		public String groupId;
    		public String deviceId;
    	}
}
