/*
 * Pages through evaluations for a player from "kGodHandler/getEvaluateList" and returns
 * KGodCommentModel entries. The three constructors cover a list view alone, a list view with a
 * listener, or a context with a listener, and all of them require GetEvaluateListRequest. Gson
 * maps each element of items.list from its JSON text, and init is not overridden.
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenteria.mystyle.abs.LoadMoreRefreshTask;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.kshen.KGodCommentModel;
import com.obtazo.library.interfaces.LoadMoreRefreshable;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询评价列表
 */
public final class GetEvaluateListTask extends LoadMoreRefreshTask<KGodCommentModel> {

	public GetEvaluateListTask(LoadMoreRefreshable listView, GetEvaluateListRequest mRequest) {
		super(listView, mRequest);
	}

	public GetEvaluateListTask(LoadMoreRefreshable listView, GetEvaluateListRequest mRequest,
			OnTaskCompleteListener<ArrayList<KGodCommentModel>> mListener) {
		super(listView, mRequest, mListener);
	}

	public GetEvaluateListTask(Context mContext, GetEvaluateListRequest mRequest, OnTaskCompleteListener<ArrayList<KGodCommentModel>> mListener) {
		super(mContext, mRequest, mListener);
	}

	@Override
	protected String getApiMethodName() {
		return "kGodHandler/getEvaluateList";
	}

	@Override
	protected ArrayList<KGodCommentModel> praseJson(JSONObject json) throws Throwable {
		// items.list is read in one chain; if that array is absent or empty, arrayList stays
		// empty.
		JSONArray jsonarray = json.optJSONObject("items").optJSONArray("list");
		ArrayList<KGodCommentModel> arrayList = new ArrayList<KGodCommentModel>();
		if (jsonarray != null && jsonarray.length() > 0) {
			// size holds the array length, so the length is read once for the whole loop.
			for (int i = 0, size = jsonarray.length(); i < size; i++) {
				// Each element is turned back into a string and parsed by Gson, so fields follow
				// Gson's name matching. A new Gson and TypeToken are created for every element.
				KGodCommentModel comment = new Gson().fromJson(jsonarray.optJSONObject(i).toString(),
						new TypeToken<KGodCommentModel>() {
						}.getType());
				arrayList.add(comment);
			}
		}
		return arrayList;
	}

	/**
	 * This request declares no constructor, so playerId has to be assigned after the request is
	 * created.
	 */
	public static final class GetEvaluateListRequest extends LoadMoreRequest {

		/**
		 * ”playerId”:”” K神角色ID
		 */
		public String playerId;

	}
}
