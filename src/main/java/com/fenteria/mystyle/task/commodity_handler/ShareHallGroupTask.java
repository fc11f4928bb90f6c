/*
 * Shares a composition through compositionHandler/shareCompositionByType2 and returns the status
 * code the server puts in "items". ShareHallGroupRequest carries the share type, the player ID and
 * the composition ID. The constructor enables needToast for every instance. praseJson maps missing
 * data to -1, so callers can compare the result against GOLD_NOT_ENOUGH or SUCCESS.
 */
package com.fenteria.mystyle.task.commodity_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * share a song to hall
 * 
 */
public class ShareHallGroupTask extends FenteriaTask<Integer> {

	// 分享结果状态
	public static final int GOLD_NOT_ENOUGH = 8;
	/**
	 * SUCCESS is neither final nor initialised, so it holds 0 unless other code assigns it; a
	 * status of 0 therefore compares equal to it.
	 */
	public static int SUCCESS;

	public ShareHallGroupTask(Context context, FenteriaRequest request,
			OnTaskCompleteListener<Integer> listener) {

		super(context, request, listener);

		// This is set in the constructor, so it takes effect only after the base constructor has
		// finished.
		needToast = true;
	}

	public static final class ShareHallGroupRequest extends FenteriaRequest {
		public String types;// 分享类型
		/**
		 * 玩家ID
		 */
		public String playerId;
		public String compositionId;// 分享的作品ID
		/**
		 * @param types
		 *            分享类型
		 * @param playerId
		 * @param compositionId
		 */
		public ShareHallGroupRequest(String types, String playerId,
                                     String compositionId) {
			// The three arguments are stored unchecked, so null IDs pass straight through into the
			// request.
			this.types = types;
			this.playerId = playerId;
			this.compositionId = compositionId;
		}

	}

	@Override
	protected String getApiMethodName() {
		return "compositionHandler/shareCompositionByType2";
	}

	@Override
	protected Integer praseJson(JSONObject body) throws Throwable {
		JSONObject items = body.optJSONObject("items");
		if (items != null) {
			// With -1 as the fallback, a missing or non-numeric status yields -1, which matches
			// neither GOLD_NOT_ENOUGH (8) nor the initial SUCCESS (0).
			return Integer.valueOf(items.optInt("status", -1));
		} else
			return Integer.valueOf(-1);
	}
}
