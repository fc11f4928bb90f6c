package com.fenteria.mystyle.task.box_handler;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.model.result.AddGroupInfoResult;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 手持点歌机的用户申请创建新的群组时调用
 */
public final class CreateGroupTask extends BaseResponseRequest {

	protected CreateGroupTask() {
		super(null, null);
	}

	@Override
	protected String getUrl() {
		// Relative path with no AppConfig host prepended.
		return "group/createGroup";
	}

	protected AddGroupInfoResult parseItemArray(JSONObject jItems) {
		// AddGroupInfoResult receives null when items is absent.
		return new AddGroupInfoResult(jItems.optJSONObject("items"));
	}

	@Override
	protected Serializable parseResult(JSONObject jItems) {
		return parseItemArray(jItems);
	}

	/**
	 * super.prepare() is not called, so only these three flags are set here.
	 */
	@Override
	protected void prepare() {
		toastOnError = true;
		showProgress = true;
		cacheResult = true;
	}
}
