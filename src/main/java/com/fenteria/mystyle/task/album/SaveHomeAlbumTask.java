/*
 * Sends a SaveHomeAlbumRequest to albumHandler/saveHomeAlbum and returns the saved album's HTML
 * address.
 */
package com.fenteria.mystyle.task.album;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 保存相册，返回相册的Html地址
 */
public final class SaveHomeAlbumTask extends FenteriaTask<String> {

	public SaveHomeAlbumTask(Context context, SaveHomeAlbumRequest request,
			OnTaskCompleteListener<String> listener) {
		super(context, request, listener);
	}

	@Override
	protected String getApiMethodName() {
		return "albumHandler/saveHomeAlbum";
	}

	@Override
	protected String praseJson(JSONObject json) throws Throwable {
		JSONObject items = json.optJSONObject("items");
		// Both a missing items object and a missing htmlAddr give "", never null. Callers test for
		// an empty string.
		return items == null ? "" : items.optString("htmlAddr");
	}

	public static final class SaveHomeAlbumRequest extends FenteriaRequest {
		public String templateId;// 模板
		public String playerId;// 用户
		public String mp3FilePath;// 音频
		public String mp3Name;
		public String coverPath;// 封面
		public String name;
		public String picFilePath;// 照片路径
		public String lyricFilePath;// 歌词
		public String picTitle;// 照片描述

		/**
		 * No field is set here. Callers fill each public field after construction, and any field
		 * they skip stays null.
		 */
		public SaveHomeAlbumRequest() {
			super();
		}
	}
}
