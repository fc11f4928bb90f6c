/*
 * Submits a player's skill prices to kGodHandler/submitKGodSkillPrice, with all prices packed into
 * the single skills string of SubmitKGodSkillPriceRequest. The reply is not read, and the result
 * is always true.
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

public class SubmitKGodSkillPriceTask extends FenteriaTask<Boolean> {
	
	/**
	 * Takes SubmitKGodSkillPriceRequest rather than any FenteriaRequest, so other request types do
	 * not compile here.
	 */
	public SubmitKGodSkillPriceTask(Context context,SubmitKGodSkillPriceRequest request, 
			OnTaskCompleteListener<Boolean> completeListener) {
		super(context, request, completeListener);
	}

	@Override
	protected String getApiMethodName() {
		return "kGodHandler/submitKGodSkillPrice";
	}

	@Override
	protected Boolean praseJson(JSONObject json) throws Throwable {
		return true;
	}
	
	@Override
	protected void init() {
		// Only needToast is set here; super.init() is not called, unlike the tasks that call it
		// first.
		needToast = true;
	}
	
	public static final class SubmitKGodSkillPriceRequest extends FenteriaRequest {
		public String playerId;
		/**
		 * One string holds every skill price; its layout is whatever the caller builds.
		 */
		public String skills;
		
		public SubmitKGodSkillPriceRequest(String playerId, String skills) {
			this.playerId = playerId;
			this.skills = skills;
		}

	}
	
}
