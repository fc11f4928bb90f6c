/*
 * Fetches search keywords from userHandler/getSearchKeywords with caching and retry enabled. The
 * raw "items" JSON array is stored in preferences, and the callback always receives an empty list.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.PreferenceUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索关键字
 */
public final class SearchKeywordsTask extends BaseResponseRequest {

	public SearchKeywordsTask(Context context, FenteriaRequest request,DataCallback dataCallBack) {
		super(context, request, dataCallBack);
	}

	@Override
	protected void init(){
		cacheEnabled = true;
		retryEnabled = true;
	}

	protected ArrayList<String> parseItemArray(JSONObject jsonObject) {
		// The list is never filled, so callers must read the keywords back from the
		// "searchkeywords" preference.
		ArrayList<String> keyWordsArray = new ArrayList<String>();
		JSONArray array = jsonObject.optJSONArray("items");
		// A missing or empty array leaves the previously stored keywords untouched.
		if (array!=null && array.length()>0) {
		    PreferenceUtils.putString("searchkeywords", array.toString());
		}
		return keyWordsArray;
	}
	@Override
	protected String getUrl() {
		return "userHandler/getSearchKeywords";
	}
	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseItemArray(json);
	}
}
