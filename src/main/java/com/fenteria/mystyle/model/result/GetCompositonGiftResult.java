/*
 * Reads a gift-list response: the next-request time and the query time as longs, and giftList
 * filled from the "giftList" array.
 */
package com.fenteria.mystyle.model.result;

import com.fenteria.mystyle.model.GiftSendByPlayer;
import com.obtazo.library.abs.BaseModel2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GetCompositonGiftResult extends BaseModel2 {

	/** 下次请求的时间 **/
	public long nextTime;

	/** 此次查询时间 **/
	public long date;

	/** 礼物列表 **/
	public ArrayList<GiftSendByPlayer> giftList;

	public GetCompositonGiftResult(JSONObject json) {
		nextTime = json.optLong("nextTime");
		date = json.optLong("date");
		// giftList is never null here; it is empty when the array is missing, and missing times
		// default to 0.
		giftList = new ArrayList<GiftSendByPlayer>();
		JSONArray array = json.optJSONArray("giftList");
		if (array != null) {
			int size = array.length();
			for (int i = 0; i < size; i++) {
				giftList.add(new GiftSendByPlayer(array.optJSONObject(i)));
			}
		}
	}
}
