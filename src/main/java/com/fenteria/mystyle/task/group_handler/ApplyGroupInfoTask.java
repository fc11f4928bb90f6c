/*
 * Describes a call to groupHandler/applyGroupInfo whose nested request carries a player uid, a
 * group uid and application text; parseJson passes the reply to parseItemArray, which ignores it
 * and returns true.
 */
package com.fenteria.mystyle.task.group_handler;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;

import java.io.Serializable;

import org.json.JSONObject;

@Deprecated
public final class ApplyGroupInfoTask extends BaseResponseRequest {

	public static final class ApplyGroupInfoRequest extends FenteriaRequest {

		/** 用户uid */
		public String playeruid;
		/** 群uid */
		public String groupuid;
		/** 申请说明 */
		public String applydesc;

	}

	/**
	 * Passes null for both base-class arguments, so instances hold no context and no request.
	 */
	protected ApplyGroupInfoTask() {
		super(null, null);
	}

	@Override
	protected String getUrl() {
		return "groupHandler/applyGroupInfo";
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseItemArray(json);
	}

	protected Boolean parseItemArray(JSONObject json) {

		return true;
	}

}
