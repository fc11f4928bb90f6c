/*
 * Fetches the list of K-god labels with no request parameters and turns the array at items.list
 * into plain strings. The parser returns an empty list rather than null when items or list is
 * missing. init sets two inherited flags whose effects live in FenteriaTask.
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 类描述：获取标签列表
 */
public final class GetKGodLabelListTask extends FenteriaTask<ArrayList<String>> {

	public GetKGodLabelListTask(Context context, OnTaskCompleteListener<ArrayList<String>> completeListener) {
		super(context, null, completeListener);
	}

	@Override
	protected String getApiMethodName() {
		return "kGodHandler/getLabelList";
	}

	@Override
	protected ArrayList<String> praseJson(JSONObject json) throws Throwable {
		// Filled in server order. It stays empty when items or list is absent, so the caller gets
		// an empty list instead of null.
		ArrayList<String> labels = new ArrayList<String>();
		JSONObject items = json.optJSONObject("items");
		if (items != null) {
			JSONArray array = items.optJSONArray("list");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					// optString turns non-string elements such as numbers into their text form
					// rather than skipping them.
					labels.add(array.optString(i));
				}
			}
		}

		return labels;
	}

	@Override
	protected void init() {
		// Both inherited flags, needToast and needLast, are switched on here; unlike
		// GetKGodPageTask, super.init() is not called.
		needToast = true;
		needLast =true;
	}

}
