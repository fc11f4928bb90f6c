/*
 * Fetches a K-god profile for one player and reduces it to a single integer, the wantDateNum value
 * under items. The nested PlayerIdRequest carries the player id.
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

public final class GetKGodProfileTask extends FenteriaTask<Integer> {

	public GetKGodProfileTask(Context context, PlayerIdRequest request, OnTaskCompleteListener<Integer> completeListener) {
		super(context, request, completeListener);
	}

	@Override
	protected String getApiMethodName() {
		return "kGodHandler/getKGodProfile";
	}

	@Override
	protected Integer praseJson(JSONObject json) throws Throwable {
		JSONObject items = json.optJSONObject("items");
		Integer wantDateNum = null;
		if (items != null) {
			wantDateNum = items.optInt("wantDateNum");
		} else {
			wantDateNum = 0;
		}
		return wantDateNum;
	}

	/**
	 * Carries only playerId, exposed as a public field and set by the constructor.
	 */
	public static final class PlayerIdRequest extends FenteriaRequest {

		public String playerId;

		public PlayerIdRequest(String playerId) {
			this.playerId = playerId;
		}
	}

}
