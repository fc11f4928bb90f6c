/*
 * Asks the box server which program mode is active on a device and maps the integer in items.type
 * to a ProgramMode through ProgramMode.fromValue. getJSONObject and getInt throw JSONException
 * when items or type is missing or not convertible, and parseResult lets that exception out. The
 * result is cached, and no progress indicator is set.
 */
package com.fenteria.mystyle.task.box_handler;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.box.ProgramMode;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * 只需要传入deviceId 既能返回当前开启的模式类型。
 */
public class GetModeByDeviceIdTask extends BaseResponseRequest {

	protected GetModeByDeviceIdTask() {
		super(null, null);
	}

	@Override
	protected void prepare() {
		cacheResult = true;
	}

	@Override
	protected String getUrl() {
		return AppConfig.boxUrl + "box/getModeByDeviceId";
	}

	protected ProgramMode parseItemArray(JSONObject jItems) throws JSONException {
		return ProgramMode.fromValue(jItems.getJSONObject("items").getInt("type"));
	}

	@Override
	protected Serializable parseResult(JSONObject jItems) throws JSONException {
		return parseItemArray(jItems);
	}

    public static class GetModeByDeviceIdRequest extends FenteriaRequest {

    		private static final long serialVersionUID = 4644333867710803258L;

    		public String deviceId;
    	}
}
