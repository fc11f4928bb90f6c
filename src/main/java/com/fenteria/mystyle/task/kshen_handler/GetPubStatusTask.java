/*
 * Fetches a player's publish status from kGodHandler/getPubStatus and wraps the reply's items
 * object in a KGodPubStatus. GetPubStatusRequest holds the player id.
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.model.kshen.KGodPubStatus;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

public class GetPubStatusTask extends FenteriaTask<KGodPubStatus> {

	public GetPubStatusTask(Context context, FenteriaRequest request,
			OnTaskCompleteListener<KGodPubStatus> completeListener) {
		super(context, request, completeListener);
	}

	@Override
	protected String getApiMethodName() {
		return "kGodHandler/getPubStatus";
	}

	@Override
	protected KGodPubStatus praseJson(JSONObject jsonObject) throws Throwable {
		JSONObject object = jsonObject.optJSONObject("items");
		// A reply without an items object gives a null result, not an empty model, so listeners
		// have to handle null.
		return object != null ? new KGodPubStatus(object) : null;
	}

	public static class GetPubStatusRequest extends FenteriaRequest {

		public String playerId;

		public GetPubStatusRequest(String playerId) {
			this.playerId = playerId;
		}
	}

}
