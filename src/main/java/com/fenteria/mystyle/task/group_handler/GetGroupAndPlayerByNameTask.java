/*
 * Runs a paged name search through groupHandler/getGroupAndPlayerByName and returns a list whose
 * element class depends on the request's type field. init enables retries. parseJson hands the
 * reply to parseItemArray, which reads the request back from the inherited helper field. It then
 * builds either a GetUserByNameResult or an ImGroup from each entry of the items array.
 */
package com.fenteria.mystyle.task.group_handler;

import android.content.Context;

import com.fenteria.im.model.ImGroup;
import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.result.GetUserByNameResult;
import com.obtazo.library.abs.BaseModel2;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按名称搜索群或用户<br/>
 * <br/>
 * URL:<b>groupHandler/getGroupAndPlayerByName</b>
 */
public final class GetGroupAndPlayerByNameTask extends BaseResponseRequest {

	public static final class GetGroupAndPlayerByNameRequest extends LoadMoreRequest {
		public String playerid;
		public String searchname;
		public int type; // 0说明查询GetUserByNameResult；其他说明查询ImGroup

	}

	public GetGroupAndPlayerByNameTask(Context cxt, GetGroupAndPlayerByNameRequest request,
			DataCallback<ArrayList<BaseModel2>> callback) {
		super(cxt, request, callback);
	}

	@Override
	protected void init() {
		retryEnabled = true;
	}

	@Override
	protected String getUrl() {
		return "groupHandler/getGroupAndPlayerByName";
	}

	@Override
	protected Serializable parseJson(JSONObject json) throws JSONException {
		return parseItemArray(json);
	}

	protected ArrayList<BaseModel2> parseItemArray(JSONObject json) throws JSONException {
		ArrayList<BaseModel2> items = new ArrayList<BaseModel2>();
		// A missing or empty items array yields an empty list rather than null.
		JSONArray array = json.optJSONArray("items");
		if (array != null && array.length() > 0) {
			int count = array.length();
			// helper is cast to the search request, so the task must be built with one; type 0
			// builds user results, and any other value, such as 1, builds groups.
			if (((GetGroupAndPlayerByNameRequest) helper).type == 0) {
			for (int i = 0; i < count; i++) {
				// getJSONObject throws JSONException for an entry that is not an object, and
				// parseJson declares it onward.
				items.add(new GetUserByNameResult(array.getJSONObject(i)));
			}
			} else {
				for (int i = 0; i < count; i++) {
					items.add(new ImGroup(array.getJSONObject(i)));
				}
			}
		}
		return items;
	}
}
