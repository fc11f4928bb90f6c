/*
 * Pages through a K-god skill ranking with LoadMoreRefreshTask. The nested request selects the
 * ranking by type, skill id and city code, on top of the paging fields. praseJson builds one
 * PlayerShort per entry of items.data. Four constructors cover a Context or a LoadMoreRefreshable
 * list view, each with or without a completion listener.
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.LoadMoreRefreshTask;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.PlayerShort;
import com.obtazo.library.interfaces.LoadMoreRefreshable;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 类描述：获取技能排行榜
 */
public final class GetKGodSkillRankTask extends LoadMoreRefreshTask<PlayerShort> {

	/**
	 * Every constructor requires the nested rank request, so the ranking fields are always present
	 * in the request object.
	 */
	public GetKGodSkillRankTask(Context context, GetKGodSkillRankRequest request, OnTaskCompleteListener<ArrayList<PlayerShort>> completeListener) {
		super(context, request, completeListener);
	}

	public GetKGodSkillRankTask(LoadMoreRefreshable listView, GetKGodSkillRankRequest request, OnTaskCompleteListener<ArrayList<PlayerShort>> onTaskCompleteListener) {
		super(listView, request, onTaskCompleteListener);
	}

	public GetKGodSkillRankTask(Context context, GetKGodSkillRankRequest request) {
		super(context, request);
	}

	public GetKGodSkillRankTask(LoadMoreRefreshable listView, GetKGodSkillRankRequest request) {
		super(listView, request);
	}

	@Override
	protected String getApiMethodName() {
		return "kGodHandler/getKGodSkillRank";
	}

	@Override
	protected ArrayList<PlayerShort> praseJson(JSONObject json) throws Throwable {
		// Reads the array under items.data rather than items.list. It returns an empty list when
		// items or data is missing, otherwise one PlayerShort per element in server order.
		ArrayList<PlayerShort> kShens = new ArrayList<PlayerShort>();
		JSONObject items = json.optJSONObject("items");
		if (items != null) {
			JSONArray list = items.optJSONArray("data");
			if (list != null && list.length() > 0) {
				for (int i = 0; i < list.length(); i++) {
					PlayerShort model = new PlayerShort(list.optJSONObject(i));
					kShens.add(model);
				}
			}
		}

		return kShens;
	}

	/**
	 * type is a primitive int, so it is 0 unless the caller sets it. skillId and cityCode stay
	 * null until assigned.
	 */
	public static final class GetKGodSkillRankRequest extends LoadMoreRequest {
		public GetKGodSkillRankRequest() {
		}
		/**
		 * 排行维度
		 */
		public int type;
		/**
		 * 技能编号
		 */
		public String skillId;
		/**
		 * City filter for the ranking; null until set.
		 */
		public String cityCode;

	}
}
