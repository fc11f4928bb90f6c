/*
 * Submits one skill for a player to kGodHandler/submitKGodSkill, identified by the player and
 * skill ids in SubmitKGodSkillRequest. The reply body is not read, and the result is always true.
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

public class SubmitKGodSkillTask extends FenteriaTask<Boolean> {
	
	/**
	 * Takes SubmitKGodSkillRequest rather than any FenteriaRequest, so other request types do not
	 * compile here.
	 */
	public SubmitKGodSkillTask(Context context,SubmitKGodSkillRequest request, 
			OnTaskCompleteListener<Boolean> completeListener) {
		super(context, request, completeListener);
	}

	@Override
	protected String getApiMethodName() {
		return "kGodHandler/submitKGodSkill";
	}

	@Override
	protected Boolean praseJson(JSONObject json) throws Throwable {
		return true;
	}
	
	@Override
	protected void init() {
		// Only needToast is set here; super.init() is not called before it.
		needToast = true;
	}
	
	public static final class SubmitKGodSkillRequest extends FenteriaRequest {
		public String playerId;
		/**
		 * Holds a single skill id, unlike the combined skills string in the price request.
		 */
		public String skillId;
		
		public SubmitKGodSkillRequest(String playerId, String skillId) {
			this.playerId = playerId;
			this.skillId = skillId;
		}

	}
	
}
