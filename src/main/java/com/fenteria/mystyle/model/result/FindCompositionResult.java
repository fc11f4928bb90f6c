/*
 * Builds the newest and hottest composition lists from a response object. mainList is filled from
 * "mainList"; topList and ruleCode are read only when a "mainList" array is present, and topList
 * stays null when the response has no "topList" key.
 */
package com.fenteria.mystyle.model.result;

import com.fenteria.mystyle.model.CompositionList;
import com.obtazo.library.abs.BaseModel2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FindCompositionResult extends BaseModel2 {

	private static final long serialVersionUID = -6227258625667908685L;
	/** 最新作品 **/
	public ArrayList<CompositionList> mainList = new ArrayList<CompositionList>();
	/** 最热作品 **/
	public ArrayList<CompositionList> topList;
	public String ruleCode;

	public FindCompositionResult(JSONObject json) {
		super(json);
		JSONArray array = json.optJSONArray("mainList");
		if (array != null) {
			int size = array.length();
			// with more than 12 items, trim the list to a multiple of three
			if (size > 12) {
				// Example: 14 items gives 14 - 14 % 3 = 12, 13 also gives 12, while 12 or fewer
				// are all kept.
				size = size - size % 3;
			}
			for (int i = 0; i < size; i++) {
				mainList.add(new CompositionList(array.optJSONObject(i)));
			}

			if (json.has("topList")) {
				topList = new ArrayList<CompositionList>();
				JSONArray itemArray = json.optJSONArray("topList");
				// A "topList" key holding something other than an array yields an empty, non-null
				// topList.
				int itemSize = itemArray == null ? 0 : itemArray.length();
				for (int i = 0; i < itemSize; i++) {
					topList.add(new CompositionList(itemArray.optJSONObject(i)));
				}

				ruleCode = json.optString("ruleCode");
			}
		}
	}
}
