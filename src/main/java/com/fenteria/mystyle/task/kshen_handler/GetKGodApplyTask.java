/*
 * Loads a player's kGod application from "kGodHandler/getKGodApply" into a KGodModel. The request
 * carries only playerId, and init turns needToast on.
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.model.kshen.KGodModel;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

public class GetKGodApplyTask extends FenteriaTask<KGodModel> {

	public GetKGodApplyTask(Context mContext, FenteriaRequest mRequest,
			OnTaskCompleteListener<KGodModel> listener) {
		super(mContext, mRequest, listener);
	}
	
	@Override
	protected String getApiMethodName() {
		return "kGodHandler/getKGodApply";
	}

	@Override
	protected KGodModel praseJson(JSONObject json) throws Throwable {
		JSONObject items = json.optJSONObject("items");
		JSONObject data = items.optJSONObject("data");
		KGodModel model;
		// When items.data is absent, a blank KGodModel from the no-argument constructor is
		// returned instead of null, so the listener gets a model whenever parsing succeeds.
		if(data!=null){
			 model = new KGodModel(data);
		}else{
			model = new KGodModel();
		}
		return model;
	}

	@Override
	protected void init() {
		needToast = true;
	}
	
	public static final class GetKGodApplyRequest extends FenteriaRequest{
	
	    public String playerId;
	
	    public GetKGodApplyRequest(String playerId){
		super();
		this.playerId = playerId;
	    }
	}
}
