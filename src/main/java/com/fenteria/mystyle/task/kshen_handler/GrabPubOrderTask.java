/*
 * Asks kGodHandler/grabPubOrder to let a god take a published player order. The order is
 * identified by godId and pubPlayerId in GrabPubOrderRequest.
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

public class GrabPubOrderTask extends FenteriaTask<Boolean> {

	public GrabPubOrderTask(Context context, FenteriaRequest request,
			OnTaskCompleteListener<Boolean> completeListener) {
		super(context, request, completeListener);
	}

	@Override
	protected String getApiMethodName() {
		return "kGodHandler/grabPubOrder";
	}

	@Override
	protected Boolean praseJson(JSONObject jsonObject) throws Throwable {
		// The reply body is ignored and the result is always true, so the value carries no data
		// from the server.
		return true;
	}

	@Override
	protected void init() {
		super.init();
		// needToast is set after super.init(), so it replaces any default the base sets.
		needToast = true;
	}

	public static class GrabPubOrderRequest extends FenteriaRequest {

		public String godId;
		public String pubPlayerId;
		public GrabPubOrderRequest(String godId, String pubPlayerId) {
			this.godId = godId;
			this.pubPlayerId = pubPlayerId;
		}

	}

}
