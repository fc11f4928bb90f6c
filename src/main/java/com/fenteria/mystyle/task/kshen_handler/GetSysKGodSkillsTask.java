/*
 * Loads the system list of skills from kGodHandler/getSysKGodSkills and builds one SKillModel per
 * element of the reply. No request subclass is declared here, so the constructor takes any
 * FenteriaRequest.
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.model.kshen.SKillModel;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSysKGodSkillsTask extends FenteriaTask<ArrayList<SKillModel>> {

	public GetSysKGodSkillsTask(Context context, FenteriaRequest request,
			OnTaskCompleteListener<ArrayList<SKillModel>> completeListener) {
		super(context, request, completeListener);
	}

	@Override
	protected String getApiMethodName() {
		return "kGodHandler/getSysKGodSkills";
	}

	@Override
	protected ArrayList<SKillModel> praseJson(JSONObject jsonObject)
			throws Throwable {
		ArrayList<SKillModel> sKillModels =new ArrayList<SKillModel>();
		// Unlike the other tasks in this package, items is read directly as an array rather than
		// as an object that wraps one. A missing or empty array returns an empty list.
		JSONArray array =jsonObject.optJSONArray("items");
		JSONObject object;
		SKillModel sKillModel;
		if (array != null && array.length()>0) {
			for (int i=0;i<array.length();i++) {
				object=array.optJSONObject(i);
				sKillModel=new SKillModel(object);
				sKillModels.add(sKillModel);
			}
		}
		return sKillModels;
	}

	@Override
	protected void init() {
		super.init();
		// This is set after super.init(), so the base defaults are applied first and this value
		// takes precedence.
		needLast =true;
	}

}
