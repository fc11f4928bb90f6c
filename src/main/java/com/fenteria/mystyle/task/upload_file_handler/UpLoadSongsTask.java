package com.fenteria.mystyle.task.upload_file_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.model.FileUploadEntity;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

public class UpLoadSongsTask extends BaseResponseRequest
{

	/**
	 * Endpoint chosen by the caller. getUrl returns it exactly as given, instead of a fixed path.
	 */
	public String url = null;

	public UpLoadSongsTask(Context context, String url, FenteriaRequest requet,
			DataCallback<FileUploadEntity> listener)
	{
		super(context, requet, listener);
		this.url = url;
	}

	public UpLoadSongsTask(Context context, String url, FenteriaRequest requet)
	{
		super(context, requet);
		this.url = url;
	}

	@Override
	protected void init()
	{
		this.useHelper = true;
	}

	@Override
	protected String getUrl()
	{
		return url;
	}

	/**
	 * Reads "result" and "errCode" from the top level, not from "items". A missing errCode becomes
	 * 0 through optInt.
	 */
	protected FileUploadEntity parseItemArray(JSONObject json)
	{
		FileUploadEntity entity = new FileUploadEntity();
		entity.result = json.optString("result");
		entity.errCode = json.optInt("errCode");
		return entity;
	}

	@Override
	protected Serializable parseJson(JSONObject json)
	{
		return parseItemArray(json);
	}
}
