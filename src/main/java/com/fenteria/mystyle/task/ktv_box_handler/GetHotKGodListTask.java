/*
 * Fetches KGodListModel entries for one city and page from ktvBoxHandler/getHotKGodList. The
 * request carries cityCode plus the paging fields of LoadMoreRequest. praseJson maps items.list
 * onto models, and getLastTag builds a key from the same request fields.
 */
package com.fenteria.mystyle.task.ktv_box_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.ktvbox.KGodListModel;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GetHotKGodListTask extends FenteriaTask<ArrayList<KGodListModel>> {
	
	public GetHotKGodListTask(Context context,
			GetHotKGodListRequest getHotKGodListRequest,
			OnTaskCompleteListener<ArrayList<KGodListModel>> onTaskCompleteListener) {
		super(context, getHotKGodListRequest, onTaskCompleteListener);
	}
	

	@Override
	protected String getApiMethodName() {
		return "ktvBoxHandler/getHotKGodList";
	}

	@Override
	protected ArrayList<KGodListModel> praseJson(JSONObject jsObj)
			throws Throwable {
		ArrayList<KGodListModel> data = new ArrayList<KGodListModel>();
		// If there is no "list" array, the loop is skipped and an empty list is returned rather
		// than an error.
		JSONArray goodUserList = jsObj.optJSONObject("items").optJSONArray("list");
		if (goodUserList != null && goodUserList.length() > 0) {
			for (int i = 0; i < goodUserList.length(); i++) {
				KGodListModel kGodList = new KGodListModel(goodUserList.optJSONObject(i));
				data.add(kGodList);
			}
		}
		return data;
	}
	
	@Override
	protected String getLastTag() {
		// The only constructor takes a GetHotKGodListRequest, which is the type this cast expects.
		GetHotKGodListRequest request = (GetHotKGodListRequest)this.request;
		// With no cityCode the tag is empty. Otherwise the three fields are joined as text:
		// cityCode "A1", start 0 and count 20 give "A1020".
		return request.cityCode == null ? "" : request.cityCode + request.start + request.count;
	}

	public static class GetHotKGodListRequest extends LoadMoreRequest {
		public String cityCode;
	}
}
