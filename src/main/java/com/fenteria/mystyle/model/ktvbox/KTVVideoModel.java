/*
 * Combines a video, the player who sang it and the store into one model built from three nested
 * JSON objects. Each block is read only when its object is present; otherwise its fields stay null
 * or 0. path, frontCover and headImgPath go through FileUtil.getMediaUrl.
 */
package com.fenteria.mystyle.model.ktvbox;

import com.fenteria.mystyle.utils.FileUtil;
import com.obtazo.library.abs.AbsModel;

import org.json.JSONObject;

/**
 * KTV视频model，含视频、神君及门店信息
 */
public class KTVVideoModel extends AbsModel {
	public String uid;
	public int playedTimes;
	public int listenCount;
	public String path;
	public String songName;
	public String frontCover;

	public String userId;
	public String nickName;
	public String headImgPath;
	public String sUid;
	public String name;

	public KTVVideoModel(JSONObject json) {

		// Any exception thrown inside is swallowed. Fields assigned before it keep their values,
		// and the rest stay at their defaults.
		try {
			JSONObject jsonVideo = json.optJSONObject("video");
			if (jsonVideo != null) {
				uid = jsonVideo.optString("uid");
				playedTimes = jsonVideo.optInt("playedTimes");
				listenCount = jsonVideo.optInt("listenCount");
				path = FileUtil.getMediaUrl(jsonVideo.optString("path"));// 视频地址
				songName = jsonVideo.optString("songName");
				frontCover = FileUtil.getMediaUrl(jsonVideo.optString("frontCover"));
			}

			JSONObject jsonPlayer = json.optJSONObject("player");
			if (jsonPlayer != null) {
				userId = jsonPlayer.optString("uid");// 神君的uid
				nickName = jsonPlayer.optString("nickName");// 神君的昵称
				headImgPath = FileUtil.getMediaUrl(jsonPlayer.optString("headImgPath"));
			}

			JSONObject jsonStore = json.optJSONObject("store");
			if (jsonStore != null) {
				// The store uid goes to sUid because uid already holds the video's uid and userId
				// holds the player's.
				sUid = jsonStore.optString("uid");// 门店uid
				name = jsonStore.optString("name");
			}
		} catch (Exception e) {
		}
	}
}
