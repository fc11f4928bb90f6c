/*
 * Flattens one hot-live entry into a single set of public fields. Its JSON nests four objects:
 * live, store, group and player. An absent nested object is replaced by an empty JSONObject, so
 * the plain fields read as empty strings or 0 rather than staying null. The cover and avatar paths
 * go through FileUtil.getMediaUrl.
 */
package com.fenteria.mystyle.model.ktvbox;

import com.fenteria.mystyle.utils.FileUtil;
import com.obtazo.library.abs.AbsModel;

import org.json.JSONObject;

public class HotLiveModel extends AbsModel {
	public String uid;
	public String frontCover;
	public String appPlayUrl;
	public int onlineCount;

	public String name;

	public String groupUid;
	public String guid;
	public String groupName;

	public String userId;
	public String nickName;
	public String headImgPath;

	public HotLiveModel(JSONObject json) {

		JSONObject json_live = json.optJSONObject("live");
		// Substituting an empty object lets the opt calls below run without a null check.
		if (json_live == null) json_live = new JSONObject();
		uid = json_live.optString("uid");
		frontCover = FileUtil.getMediaUrl(json_live.optString("frontCover"));
		appPlayUrl = json_live.optString("appPlayUrl");
		onlineCount = json_live.optInt("onlineCount");

		JSONObject json_store = json.optJSONObject("store");
		if (json_store == null) json_store = new JSONObject();
		name = json_store.optString("name");

		JSONObject json_group = json.optJSONObject("group");
		if (json_group == null) json_group = new JSONObject();
		// live, group and player each carry a uid key, so their values land in uid, groupUid and
		// userId respectively.
		groupUid = json_group.optString("uid");
		guid = json_group.optString("guid");
		groupName = json_group.optString("groupName");

		JSONObject json_player = json.optJSONObject("player");
		if (json_player == null) json_player = new JSONObject();
		userId = json_player.optString("uid");
		nickName = json_player.optString("nickName");
		headImgPath = FileUtil.getMediaUrl(json_player.optString("headImgPath"));
	}
}
