/*
 * Fetches the labels a user may pick when giving an evaluation. It takes a plain FenteriaRequest
 * with no extra fields and reads the reply's items.list array as strings.
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：获取评价K神时可选的标签
 */
public final class GetKEvaluationLabelTask extends FenteriaTask<ArrayList<String>> {

	public GetKEvaluationLabelTask(Context context, FenteriaRequest request,
			OnTaskCompleteListener<ArrayList<String>> completeListener) {
		super(context, request, completeListener);
	}

	@Override
	protected String getApiMethodName() {
		return "kGodHandler/getEvaluationLabelList";
	}

	@Override
	protected ArrayList<String> praseJson(JSONObject json) throws Throwable {
		ArrayList<String> labels = new ArrayList<String>();
		JSONObject items = json.optJSONObject("items");
		// Each level is null-checked, so a reply without "items" or without "list" yields an empty
		// list.
		if (items != null) {
			JSONArray array = items.optJSONArray("list");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					// optString never returns null, so the list holds no null entries.
					labels.add(array.optString(i));
				}
			}
		}
		return labels;
	}
}
