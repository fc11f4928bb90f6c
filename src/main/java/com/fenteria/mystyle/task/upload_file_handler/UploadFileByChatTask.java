/*
 * Uploads one file for a chat to uploadFileHandler/uploadFileByChat and returns the url found in
 * the items object of the reply. The request holds only that file, set in its constructor. init
 * turns on useHelper without calling super.init.
 */
package com.fenteria.mystyle.task.upload_file_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;
import java.io.File;

/**
 * 
 * @description：聊天上传文件
 * @encode： uploadFileHandler/uploadFileByChat
 */
public final class UploadFileByChatTask extends BaseResponseRequest {

	public UploadFileByChatTask(Context context, UploadFileByChatRequest requet,
			DataCallback<String> listener) {
		super(context,requet, listener);
	}

	@Override
	protected String getUrl() {
		return "uploadFileHandler/uploadFileByChat";
	}

	protected String parseItemArray(JSONObject json) {
		// Requires an items object in the reply. Only its url value is returned, as an empty
		// string when url is absent.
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

    /**
     * 
     * @description：聊天上传文件
     * @encode： uploadFileHandler/uploadFileByChat
     */
    public static final class UploadFileByChatRequest extends FenteriaRequest {
    	/**
    	 * 文件
    	 */
    	public File file ;

    	public UploadFileByChatRequest(File file) {
    		super();
    		this.file = file;
    	}


    }
}
