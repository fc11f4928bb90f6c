/*
 * Sends a player's evaluation of a god for one order to kGodHandler/evaluate. KGodEvaluateRequest
 * carries four scores, free text, tags and an anonymity flag, all as strings. The reply content is
 * ignored and the result is always true.
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

public final class KGodEvaluateTask extends FenteriaTask<Boolean> {

	public KGodEvaluateTask(Context context, FenteriaRequest request,
			OnTaskCompleteListener<Boolean> completeListener) {
		super(context, request, completeListener);
	}
	
	@Override
	protected String getApiMethodName() {
		return "kGodHandler/evaluate";
	}

	@Override
	protected Boolean praseJson(JSONObject json) throws Throwable {
		return true;
	}
	
	@Override
	protected void init() {
		// Only needToast is set here; super.init() is not called.
		needToast = true;
	}
	
	public final static class KGodEvaluateRequest extends FenteriaRequest {
		public String orderId;
		public String playerId;
		public String kGodId;
		public String skillScore;
		public String faceScore;
		public String timeScore;
		public String attitudeScore;
		public String content;
		public String tags;
		public String anonymousFlag;
		
		/**
		 * Scores are passed as strings and stored unchanged; no range or format is checked here.
		 */
		public KGodEvaluateRequest(String orderId, String playerId,
				String kGodId, String skillScore, String faceScore,
				String timeScore, String attitudeScore, String content,
				String tags, boolean isAnonymous) {
			this.orderId = orderId;
			this.playerId = playerId;
			this.kGodId = kGodId;
			this.skillScore = skillScore;
			this.faceScore = faceScore;
			this.timeScore = timeScore;
			this.attitudeScore = attitudeScore;
			this.content = content;
			this.tags = tags;
			// The boolean is stored as a string flag: true becomes "1" and false becomes "0".
			this.anonymousFlag = isAnonymous ? "1" : "0";
		}
	}
	
}
