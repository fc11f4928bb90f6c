/*
 * Fetches the works a player may use in a kGod application from
 * "kGodHandler/getCompositionListForKGodApply" as a list of CompositionShortModel. The request
 * carries only playerId. Entries come from items.list, and init turns needToast on.
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.model.kshen.CompositionShortModel;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询申请K神可用的作品列表
 */

public class GetCompositionListForKGodApplyTask extends FenteriaTask<ArrayList<CompositionShortModel>> {

	public GetCompositionListForKGodApplyTask(Context mContext, FenteriaRequest mRequest, OnTaskCompleteListener<ArrayList<CompositionShortModel>> listener) {
		super(mContext, mRequest, listener);
	}
	
	@Override
	protected String getApiMethodName() {
		return "kGodHandler/getCompositionListForKGodApply";
	}

	@Override
	protected ArrayList<CompositionShortModel> praseJson(JSONObject json) throws Throwable {
		// Starting with an empty list means a reply whose list is missing or has zero length
		// returns an empty result, not null.
		ArrayList<CompositionShortModel> list = new ArrayList<CompositionShortModel>();
		JSONObject items = json.optJSONObject("items");
		JSONArray array = items.optJSONArray("list");
		if(array!=null && array.length() > 0){
			for (int i = 0; i < array.length(); i++) {
				// optJSONObject returns null for a non-object element, so such an element reaches
				// the CompositionShortModel constructor as null instead of throwing.
				JSONObject item = array.optJSONObject(i);
				CompositionShortModel model = new CompositionShortModel(item);
				list.add(model);
			}
		}
		return list;
	}

	@Override
	protected void init() {
		needToast = true;
	}
	
	public static final class GetCompositionListForKGodApplyRequest extends FenteriaRequest{
	
	    public String playerId;
	
	    public GetCompositionListForKGodApplyRequest(String playerId){
		super();
		this.playerId = playerId;
	    }
	}
}
