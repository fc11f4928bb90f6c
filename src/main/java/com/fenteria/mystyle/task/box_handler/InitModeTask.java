/*
 * Asks vod/initMode for a box's current program mode and maps items.status to a ProgramMode. A
 * reply without an items object yields ProgramMode.INIT. InitModeRequest names the box, player and
 * group, and the protected constructor passes null for both base arguments.
 */
package com.fenteria.mystyle.task.box_handler;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.box.ProgramMode;

import java.io.Serializable;

import org.json.JSONObject;

public final class InitModeTask extends BaseResponseRequest {


	@Override
	protected String getUrl() {
		return AppConfig.boxUrl + "vod/initMode";
	}

	protected ProgramMode parseResult(JSONObject json) {
		JSONObject items = json.optJSONObject("items");
		if (items != null) {
			// optInt gives 0 when status is absent or not numeric, and that 0 goes to fromValue
			// like any other code.
			int status = items.optInt("status");
			return ProgramMode.fromValue(status);
		}
		return ProgramMode.INIT;
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseResult(json);
	}

	@Override
	protected void init() {
		this.showLoading = true;
	}

	protected InitModeTask() {
		super(null, null);
	}

	public static final class InitModeRequest extends FenteriaRequest {
		public String boxId;
		
		public String playerId;
		public String groupId;

	}
}
