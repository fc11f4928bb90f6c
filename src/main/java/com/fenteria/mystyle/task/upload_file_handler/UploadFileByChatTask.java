package com.fenteria.mystyle.task.upload_file_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 
 * @description：聊天上传文件
 * @encode： uploadFileHandler/uploadFileByChat
 */
public final class UploadFileByChatTask extends BaseResponseRequest {

	/**
	 * Uploads one chat file, and the callback receives the url string from the response.
	 */
	public UploadFileByChatTask(Context context, UploadFileByChatTask$UploadFileByChatRequest requet,
			DataCallback<String> listener) {
		super(context,requet, listener);
	}

	@Override
	protected String getUrl() {
		return "uploadFileHandler/uploadFileByChat";
	}

	/**
	 * Returns items.url, or an empty string when items has no url.
	 */
	protected String parseItemArray(JSONObject json) {
		return json.optJSONObject("items").optString("url");
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseItemArray(json);
	}
	
	@Override
	protected void init() {
		this.useHelper = true;
	}
}
