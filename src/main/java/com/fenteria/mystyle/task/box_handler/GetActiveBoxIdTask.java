/*
 * Fetches the active box ids for a player and group from player/getActiveBoxIds. It returns the
 * uid of each object entry in items.boxIdList as an ArrayList<String>.
 */
package com.fenteria.mystyle.task.box_handler;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.config.AppConfig;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * 获得活跃的点歌系统标识列表
 */
public final class GetActiveBoxIdTask extends BaseResponseRequest {

	protected GetActiveBoxIdTask() {
		super(null, null);
	}
	
	@Override
	protected String getUrl() {
		return AppConfig.boxUrl + "player/getActiveBoxIds";
	}

	protected ArrayList<String> parseItemArray(JSONObject jItems) {
		JSONArray boxIdList = jItems.optJSONObject("items").optJSONArray("boxIdList");
		ArrayList<String> results = new ArrayList<String>();
		// A missing boxIdList gives an empty list. Entries that are not JSON objects are skipped,
		// so [{"uid":"a"},5,{"uid":"b"}] yields ["a","b"], while an object without uid adds an
		// empty string.
		if (boxIdList != null) {
			for (int i = 0; i < boxIdList.length(); i++) {
				if (null != boxIdList.optJSONObject(i)) {
					results.add(boxIdList.optJSONObject(i).optString("uid"));
				}
			}
		}
		return results;
	}

	@Override
	protected Serializable parseResult(JSONObject jItems) {
		return parseItemArray(jItems);
	}

    public static final class GetActiveBoxIdRequest extends FenteriaRequest {
    		public String playerId;
    		public String groupId;
    	}
}
