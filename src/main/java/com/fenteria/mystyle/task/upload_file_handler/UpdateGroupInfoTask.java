package com.fenteria.mystyle.task.upload_file_handler;

import com.fenteria.mystyle.abs.BaseResponseRequest;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 
 * @description：编辑圈子信息
 * @encode：uploadFileHandler/updateGroupInfo
 */
@Deprecated
public final class UpdateGroupInfoTask extends BaseResponseRequest {
	@Override
	protected String getUrl() {
		return "uploadFileHandler/updateGroupInfo";
	}
	/**
	 * Returns "items" as text. optString gives an empty string when it is absent.
	 */
	protected String parseItemArray(JSONObject json)
	{
	    return json.optString("items");
	}
	
	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseItemArray(json);
	}
	
	@Override
	protected void init() {
		this.showProgress = true;
		this.retryEnabled = true;
		useHelper = true;
	}

	/**
	 * Only this package can construct it. The base gets a null context and request.
	 */
	protected UpdateGroupInfoTask() {
		super(null, null);
	}
}
