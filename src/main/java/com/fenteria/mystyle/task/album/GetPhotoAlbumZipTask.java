/*
 * Asks albumHandler/getPhotoAlbumZip for the address of the album's HTML5 package and returns it
 * as a string.
 */
package com.fenteria.mystyle.task.album;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 获取相册Html5压缩包地址
 */
public final class GetPhotoAlbumZipTask extends FenteriaTask<String> {

	public GetPhotoAlbumZipTask(Context context, FenteriaRequest request,
			OnTaskCompleteListener<String> listener) {
		super(context, request, listener);
	}

	@Override
	protected String getApiMethodName() {
		return "albumHandler/getPhotoAlbumZip";
	}

	@Override
	protected String praseJson(JSONObject json) throws Throwable {
		JSONObject items = json.optJSONObject("items");
		// Both a missing items object and a missing zipPath give "", never null. Callers test for
		// an empty string.
		return items == null ? "" : items.optString("zipPath");
	}
}
