/*
 * Parses a player's profile response into a focus flag, the player's info and up to five optional
 * lists: works, share entries, choruses, top fans and groups. Each list field stays null when its
 * key is absent. A list is empty when its key is present but holds no non-empty array. chorusList
 * is the exception: it is created only for a non-empty "choruses" array.
 */
package com.fenteria.mystyle.model.result;

import com.fenteria.im.model.ImGroup;
import com.fenteria.mystyle.model.ChorusEntity;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.model.SuperFans;
import com.fenteria.mystyle.model.UserInfo;
import com.obtazo.library.abs.BaseModel2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FindMessageByPlayerResult extends BaseModel2 {
	/** 粉丝，关注 playerMessages **/
	public String isFocus;
	/**
	 * 主播信息
	 */
	public UserInfo playerMessages;
	/**
	 * 作品列表
	 */
	public ArrayList<CompositionList> compositionList;
	/** 自己的 （作品） 口播 **/
	public ArrayList<CompositionList> shareList;

	/** 合唱作品 **/
	public ArrayList<ChorusEntity> chorusList;

	/** 守护榜信息 **/
	public ArrayList<SuperFans> showTopList;

	/** 团队信息 **/
	public ArrayList<ImGroup> groupList;

	public FindMessageByPlayerResult(JSONObject json) {
		// The focus flag comes from the "status" key; a missing key gives an empty string.
		isFocus = json.optString("status");
		// UserInfo is built even when "playerMessages" is missing, in which case it receives null.
		playerMessages = new UserInfo(json.optJSONObject("playerMessages"));

		if (json.has("compositionList")) {
			compositionList = new ArrayList<CompositionList>();
			JSONArray array = json.optJSONArray("compositionList");
			if (array != null && array.length() > 0) {
				int size = array.length();
				for (int i = 0; i < size; i++) {
					compositionList.add(new CompositionList(array.optJSONObject(i)));
				}
			}
		}

		if (json.has("shareList")) {
			shareList = new ArrayList<CompositionList>();
			JSONArray array = json.optJSONArray("shareList");
			if (array != null && array.length() > 0) {
				int size = array.length();
				for (int i = 0; i < size; i++) {
					shareList.add(new CompositionList(array.optJSONObject(i)));
				}
			}
		}

		if (json.has("choruses")) {
			// Unlike the other lists, chorusList is allocated only after the array check, so
			// callers must expect null even when "choruses" exists.
			JSONArray array = json.optJSONArray("choruses");
			if (array != null && array.length() > 0) {
				chorusList = new ArrayList<ChorusEntity>();
				int size = array.length();
				for (int i = 0; i < size; i++) {
					chorusList.add(new ChorusEntity(array.optJSONObject(i)));
				}
			}
		}

		if (json.has("showTopList")) {
			showTopList = new ArrayList<SuperFans>();
			JSONArray array = json.optJSONArray("showTopList");
			if (array != null && array.length() > 0) {
				int size = array.length();
				for (int i = 0; i < size; i++) {
					showTopList.add(new SuperFans(array.optJSONObject(i)));
				}
			}
		}

		// Groups arrive under "groupInfoList" but are stored in groupList.
		if (json.has("groupInfoList")) {
			groupList = new ArrayList<ImGroup>();
			JSONArray array = json.optJSONArray("groupInfoList");
			if (array != null && array.length() > 0) {
				int size = array.length();
				for (int i = 0; i < size; i++) {
					groupList.add(new ImGroup(array.optJSONObject(i)));
				}
			}
		}

	}

}
