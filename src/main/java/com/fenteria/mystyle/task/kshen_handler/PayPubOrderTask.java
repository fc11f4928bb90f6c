/*
 * Pays for a published order through kGodHandler/payPubOrder and returns the reply's items object
 * as a JSON string. The caller reads the fields from that string. PayPubOrderRequest carries the
 * player and god ids plus integer channel and source values.
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

public class PayPubOrderTask extends FenteriaTask<String> {

	public PayPubOrderTask(Context context, FenteriaRequest request,
			OnTaskCompleteListener<String> completeListener) {
		super(context, request, completeListener);
	}

	@Override
	protected String getApiMethodName() {
		return "kGodHandler/payPubOrder";
	}

	@Override
	protected String praseJson(JSONObject jsonObject) throws Throwable {
		// The items object is returned as serialized text rather than as a model, so the listener
		// receives the raw payload.
		return jsonObject.optJSONObject("items").toString();
		
	}

	@Override
	protected void init() {
		super.init();
		needToast = true;
	}

	public static class PayPubOrderRequest extends FenteriaRequest {

		public String playerId;
		public String godId;
		public int channel;
		public int source;

		public PayPubOrderRequest(String playerId, String godId, int channel, int source) {
			this.playerId = playerId;
			this.godId = godId;
			this.channel = channel;
			this.source = source;
		}

	}

}
