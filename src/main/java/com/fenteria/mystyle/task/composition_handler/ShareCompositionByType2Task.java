package com.fenteria.mystyle.task.composition_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.UserInfo;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * <ul>
 * 分享一个作品
 * <li><b><i>请求参数说明：</b></i></li>
 * <li>{@link FenteriaRequest#api_method} ：必填，compositionHandler/shareCompositionByType2</li>
 * <li>{@link ShareCompositionByType2Requet#playerId} ：玩家ID</li>
 * <li>{@link ShareCompositionByType2Requet#compositionId} ：作品ID</li>
 * <li>{@link ShareCompositionByType2Requet#types} ：分享类型</li>
 * <li>{@link ShareCompositionByType2Requet#shareDesc} ：选填，分享描述</li>
 * <li>{@link ShareCompositionByType2Requet#remark} ：选填，备注</li>
 * </ul>
 * @return status 为 "0" 或 "1" 时原样返回，否则返回空字符串
 */
public final class ShareCompositionByType2Task extends FenteriaTask<String> {

	public ShareCompositionByType2Task(Context context,
			ShareCompositionByType2Requet request,
			OnTaskCompleteListener<String> listener) {
		super(context, request, listener);
	}

	@Override
	protected String getApiMethodName() {
		// This is the same endpoint as ShareHallGroupTask, but its status is returned here as a
		// String.
		return "compositionHandler/shareCompositionByType2";
	};

	@Override
	protected String praseJson(JSONObject body) {
		// optString returns numbers as text, so a status of 1 becomes "1".
		String status = body.optJSONObject("items").optString("status");
		// Only "0" and "1" pass through. Every other status, and a missing one, becomes "" for the
		// caller.
		if (status.equals("0") || status.equals("1")) {
			return status;
		} else {
			return "";
		}
	}

	@Override
	protected void init() {
		needRestart = true;
	}

	public static final class ShareCompositionByType2Requet extends
			FenteriaRequest {
		/**
		 * 分享描述
		 */
		public String shareDesc;
		/**
		 * 作品ID
		 */
		public String compositionId;
		/**
		 * 分享类型
		 */
		public String types;
		/**
		 * 玩家ID
		 */
		public String playerId;
		/**
		 * 备注
		 */
		public String remark;
		/**
		 * tags is sent only when the five-argument constructor sets it. Otherwise it stays null.
		 */
		public String tags;

		/**
		 * 以当前登录用户作为分享人
		 * 
		 * @param getComposition
		 *            作品ID
		 * @param types
		 */
		public ShareCompositionByType2Requet(String compositionId, String types) {
			this.compositionId = compositionId;
			this.types = types;
			// The sharer is whoever is logged in when the request is built, not when it is sent.
			UserInfo user = Constants.getUser();

			// With no logged-in user, playerId is "" instead of null. shareDesc, remark and tags
			// stay null.
			this.playerId = user == null ? "" : user.uid;
		}

		/**
		 * @param compositionId
		 *            作品ID
		 * @param playerId
		 *            玩家ID
		 * @param remark
		 *            备注
		 * @param types
		 *            分享类型
		 * @param tags
		 *            (标签，选填)
		 */
		public ShareCompositionByType2Requet(String compositionId,
				String playerId, String remark, String types, String tags) {
			// This constructor sets every field except shareDesc, which stays null.
			this.compositionId = compositionId;
			this.playerId = playerId;
			this.remark = remark;
			this.types = types;
			this.tags = tags;
		}
	}
}
