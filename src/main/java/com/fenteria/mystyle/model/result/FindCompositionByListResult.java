/*
 * Turns a JSON array of composition entries into a list of CompositionList objects; the JSONObject
 * constructor takes the array from the "items" key and delegates to the array constructor.
 */
package com.fenteria.mystyle.model.result;

import com.fenteria.mystyle.model.CompositionList;
import com.obtazo.library.abs.BaseModel2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FindCompositionByListResult extends BaseModel2 {

	private static final long serialVersionUID = 4131215385642071238L;
	public ArrayList<CompositionList> compositionList = new ArrayList<CompositionList>();

	public FindCompositionByListResult(JSONArray items) {
		// A null array, as from a missing "items" key, leaves compositionList empty but non-null.
		if (items != null) {
			int size = items.length();
			for (int i = 0; i < size; i++) {
				compositionList.add(new CompositionList(items.optJSONObject(i)));
			}
		}
	}

	public FindCompositionByListResult(JSONObject json) {
		this(json.optJSONArray("items"));
	}
}
