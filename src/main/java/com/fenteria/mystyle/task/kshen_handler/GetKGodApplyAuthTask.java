/*
 * Asks "kGodHandler/getKGodApplyAuth" whether a player may apply and reports a Boolean. The
 * request carries only playerId, and the class has no init override.
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

public class GetKGodApplyAuthTask extends FenteriaTask<Boolean> {

	public GetKGodApplyAuthTask(Context mContext, FenteriaRequest mRequest, OnTaskCompleteListener<Boolean> listener) {
		super(mContext, mRequest, listener);
	}
	
	@Override
	protected String getApiMethodName() {
		return "kGodHandler/getKGodApplyAuth";
	}

	@Override
	protected Boolean praseJson(JSONObject json) throws Throwable {
		JSONObject items = json.optJSONObject("items");
		// optInt returns 0 when "auth" is missing, so such a reply reads as true just like an
		// explicit 0; any other value, such as 1, gives false.
		return items.optInt("auth") == 0;	// 0: 可申请
	}

	public static final class GetKGodApplyAuthRequest extends FenteriaRequest{
	
	    public String playerId;
	
	    public GetKGodApplyAuthRequest(String playerId){
	    	super();
	    	this.playerId = playerId;
	    }
	    
	}	
}
