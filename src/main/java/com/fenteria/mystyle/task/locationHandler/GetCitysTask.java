/*
 * Downloads the province list from locationHandler/getCitys and returns it as ProvinceModel
 * objects. Unlike the list tasks, it parses with Gson: the whole JSON is read into
 * BaseModel<CitysModel>, and the data list inside items is returned. init keeps the base setup and
 * then enables needToast, needLast and needRestart.
 */
package com.fenteria.mystyle.task.locationHandler;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.model.BaseModel;
import com.fenteria.mystyle.model.CitysModel;
import com.fenteria.mystyle.model.ProvinceModel;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 获取城市列表
 * 
 */

public final class GetCitysTask extends FenteriaTask<ArrayList<ProvinceModel>> {

	public GetCitysTask(Context context,
			OnTaskCompleteListener<ArrayList<ProvinceModel>> onTaskCompleteListener) {
		super(context, null, onTaskCompleteListener);
	}

	@Override
	protected void init() {
		// Runs the base init first, so these three flags are set after whatever it prepares and
		// are not overwritten by it.
		super.init();
		this.needToast = true;
		this.needLast = true;
		this.needRestart = true;
	}

	@Override
	protected String getApiMethodName() {
		return "locationHandler/getCitys";
	}

	@Override
	protected ArrayList<ProvinceModel> praseJson(JSONObject jsObj) throws Throwable {
		// The anonymous TypeToken subclass keeps the generic type BaseModel<CitysModel> at
		// runtime, which Gson needs to fill the nested items fields.
		BaseModel<CitysModel> model = new Gson().fromJson(jsObj.toString(), new TypeToken<BaseModel<CitysModel>>(){}.getType());
		return model.getItems().data;
	}

}
