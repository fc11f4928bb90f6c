/*
 * Loads the hot-city list for K-gods as CityModel items through ListTask. It sends no request
 * object. This class only names the endpoint, says where the array sits in the response, logs the
 * raw JSON and sets one inherited flag before the inherited list parsing runs.
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.ListTask;
import com.fenteria.mystyle.model.CityModel;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 类描述：热门城市K神接口
 */
public final class GetKGodHotCityListTask extends ListTask<CityModel> {

	@SuppressWarnings("unchecked")
	public GetKGodHotCityListTask(Context context, OnTaskCompleteListener<ArrayList<CityModel>> completeListener) {
		// A null request is passed up, so this call sends no parameters of its own.
		super(context, null, completeListener);
	}

	@Override
	protected String getApiMethodName() {
		return "kGodHandler/getKGodHotCityList";
	}

	@Override
	protected JSONArray getJsonArray(JSONObject json) {
		return json.optJSONObject("items").optJSONArray("list");
	}

	@Override
	protected ArrayList<CityModel> praseJson(JSONObject json) throws Throwable {
		// Writes the full response at error level under the tag "nero", then defers to ListTask's
		// parsing.
		Log.e("nero", json.toString());
		return super.praseJson(json);
	}

	@Override
	protected void init() {
		// Sets the inherited needLast flag; its effect lies in the base class.
		needLast = true;
	}

}
