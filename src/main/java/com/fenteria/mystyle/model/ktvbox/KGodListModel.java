/*
 * Reads a ranking entry from its nested player and kgod objects into flat fields.
 */
package com.fenteria.mystyle.model.ktvbox;

import com.fenteria.mystyle.utils.FileUtil;
import com.obtazo.library.abs.AbsModel;

import org.json.JSONObject;

public class KGodListModel extends AbsModel {
	public String uid;
	public String nickName;
	public String headImgPath;
	public int orderCount;
	public int orderTotalDuration;
	
	public KGodListModel(JSONObject json) {
		JSONObject js = json.optJSONObject("player");
		// When a nested object is missing, its fields keep Java defaults: null strings and zero
		// counts. HotLiveModel differs here, because it substitutes an empty object.
		if (js != null) {
			uid = js.optString("uid");
			nickName = js.optString("nickName");
			headImgPath = FileUtil.getMediaUrl(js.optString("headImgPath"));
		}
		JSONObject kgod = json.optJSONObject("kgod");
		if (kgod != null) {
			orderCount = kgod.optInt("orderCount");
			orderTotalDuration = kgod.optInt("orderTotalDuration");
		}
		
	}

}
