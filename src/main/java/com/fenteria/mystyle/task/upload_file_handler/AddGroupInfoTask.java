package com.fenteria.mystyle.task.upload_file_handler;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.model.result.AddGroupInfoResult;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 
 * @encode： uploadFileHandler/addGroupInfo
 */
@Deprecated
public final class AddGroupInfoTask extends BaseResponseRequest {

	protected AddGroupInfoResult parseItemArray(JSONObject json) {
		return new AddGroupInfoResult(json.optJSONObject("items"));
	}

	@Override
	protected String getUrl() {
		return "uploadFileHandler/addGroupInfo";
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseItemArray(json);
	}
	
	@Override
	protected void init() {
	    this.useHelper = true;
	    this.showProgress = true;
	    this.retryEnabled = true;
	}

	/**
	 * Protected on a final class, so only code in this package can construct it. Context and
	 * request start as null.
	 */
	protected AddGroupInfoTask() {
		super(null, null);
	}
}
