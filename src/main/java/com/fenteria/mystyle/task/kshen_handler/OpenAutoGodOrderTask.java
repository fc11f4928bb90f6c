/*
 * Turns automatic god orders on or off for a player through kGodHandler/openAutoGodOrder. The
 * result is always true, because the reply is not read.
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

public class OpenAutoGodOrderTask extends FenteriaTask<Boolean> {

	public OpenAutoGodOrderTask(Context context, FenteriaRequest request,
			OnTaskCompleteListener<Boolean> completeListener) {
		super(context, request, completeListener);
	}

	@Override
	protected String getApiMethodName() {
		return "kGodHandler/openAutoGodOrder";
	}

	@Override
	protected Boolean praseJson(JSONObject jsonObject) throws Throwable {
		return true;
	}

	@Override
	protected void init() {
		// Only needToast is set here; super.init() is not called.
		needToast = true;
	}

	public static class OpenAutoGodOrderRequest extends FenteriaRequest {
		public String open;
		public String playerId;

		/**
		 * Arguments arrive as (player id, open), the reverse of the field order, so callers must
		 * pass the player id first.
		 */
		public OpenAutoGodOrderRequest(String playId, String open) {
			this.open = open;
			this.playerId = playId;
		}
	}

}
