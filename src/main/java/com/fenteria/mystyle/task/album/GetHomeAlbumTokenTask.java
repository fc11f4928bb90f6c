/*
 * Asks albumHandler/getHomeAlbumToken for an upload token covering the accepted audio and image
 * extensions, and passes the items object to TokenModel.
 */
package com.fenteria.mystyle.task.album;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.model.TokenModel;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 获取相册上传文件(音频、封面、照片)的TOKEN
 */
public final class GetHomeAlbumTokenTask extends FenteriaTask<TokenModel> {

	public GetHomeAlbumTokenTask(Context context, GetHomeAlbumTokenRequest request,
			OnTaskCompleteListener<TokenModel> listener) {
		super(context, request, listener);
	}

	@Override
	protected String getApiMethodName() {
		return "albumHandler/getHomeAlbumToken";
	}

	@Override
	protected TokenModel praseJson(JSONObject json) throws Throwable {
		// There is no null check here, so TokenModel receives null when the response has no items.
		return new TokenModel(json.optJSONObject("items"));
	}

	public static final class GetHomeAlbumTokenRequest extends FenteriaRequest {
		/**
		 * 音频扩展名集合，以#分隔
		 */
		public String audioExts;
		/**
		 * 用户ID
		 */
		public String playerId;
		/**
		 * 图片扩展名集合，以#分隔
		 */
		public String imageExts;

		/**
		 * Each extension set is one string joined by '#', for example audioExts "mp3#aac" and
		 * imageExts "jpg#png". All three parameters are Strings in the order audio, player, image,
		 * so a swapped argument compiles silently.
		 */
		public GetHomeAlbumTokenRequest(String audioExts, String playerId, String imageExts) {
			super();
			this.audioExts = audioExts;
			this.playerId = playerId;
			this.imageExts = imageExts;
		}
	}
}
