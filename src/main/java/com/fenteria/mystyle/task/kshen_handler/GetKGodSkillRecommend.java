/*
 * Fetches recommended K-gods grouped by skill. The server answers with an items object whose keys
 * are skill ids and whose values are arrays of recommendations. praseJson walks those keys and
 * builds one KGodSkillRecommendWrapper per key, holding the skill id and a list of
 * KGodSkillRecommendModel objects. The nested request passes the skill ids as a single string.
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.model.kshen.KGodSkillRecommendModel;
import com.fenteria.mystyle.model.kshen.KGodSkillRecommendWrapper;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetKGodSkillRecommend extends FenteriaTask<ArrayList<KGodSkillRecommendWrapper>> {

	public GetKGodSkillRecommend(Context context, FenteriaRequest request, OnTaskCompleteListener<ArrayList<KGodSkillRecommendWrapper>> completeListener) {
		super(context, request, completeListener);
	}

	public GetKGodSkillRecommend(Context context, FenteriaRequest request) {
		super(context, request);
	}

	@Override
	protected String getApiMethodName() {
		return "kGodHandler/getKGodSkillRecommend";
	}

	@Override
	protected ArrayList<KGodSkillRecommendWrapper> praseJson(JSONObject json) throws Throwable {
		ArrayList<KGodSkillRecommendWrapper> lists = new ArrayList<KGodSkillRecommendWrapper>();
		JSONObject skills = json.optJSONObject("items");
		if (skills == null) {
			return lists;
		}
		// 每个键是技能编号，对应该技能的推荐列表
		Iterator<String> iterator = skills.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();
			// optJSONArray returns null when a key's value is not an array; array.length() below
			// then throws a NullPointerException, and the whole parse fails rather than skipping
			// that key.
			JSONArray array = skills.optJSONArray(key);
			KGodSkillRecommendWrapper kgodSkill = new KGodSkillRecommendWrapper();
			List<KGodSkillRecommendModel> list = new ArrayList<KGodSkillRecommendModel>();
			kgodSkill.skillId = key;
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.optJSONObject(i);
				// Entries that are not JSON objects are dropped, so [{..}, 5, {..}] yields two
				// models rather than three.
				if (jsonObject != null) {
					KGodSkillRecommendModel models = new KGodSkillRecommendModel(jsonObject);
					list.add(models);
				}
			}
			kgodSkill.models = list;
			lists.add(kgodSkill);
		}

		return lists;
	}

	/**
	 * The skill ids travel as one string; this class does not split or check it.
	 */
	public static class GetKGodSkillRequest extends FenteriaRequest {

		public GetKGodSkillRequest(String skillIds) {
			this.skillIds = skillIds;
		}

		public String skillIds;

	}

}
