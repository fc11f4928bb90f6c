/*
 * Deletes a composition comment through compositionHandler/deleteCompositionComment. The caller
 * builds a DeleteCompositionCommentRequet with uid, playerId and compositionId and passes it as a
 * plain FenteriaRequest. init enables needToast. praseJson ignores the body, so success reaches
 * the listener only as the value true.
 */
package com.fenteria.mystyle.task.composition_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * <ul>
 * 删除作品评论
 * <li><b><i>请求参数说明：</b></i></li>
 * <li>{@link FenteriaRequest#api_method} ：必填，compositionHandler/deleteCompositionComment</li>
 * <li>{@link DeleteCompositionCommentRequet#uid} ：必填，uid(非空)</li>
 * <li>{@link DeleteCompositionCommentRequet#playerId} ：必填，playerId(非空)</li>
 * <li>{@link DeleteCompositionCommentRequet#compositionId} ：必填，compositionId(非空)</li>
 * </ul>
 *
 * 请求成功时始终返回 true
 * 
 */
public class DeleteCompositionCommentTask extends FenteriaTask<Boolean> {

	/**
	 * The constructor accepts any FenteriaRequest, so nothing here checks that a
	 * DeleteCompositionCommentRequet was passed.
	 */
	public DeleteCompositionCommentTask(Context context, FenteriaRequest request,
                                        OnTaskCompleteListener<Boolean> listener) {
		super(context, request, listener);
	}

	@Override
	protected String getApiMethodName() {
		return "compositionHandler/deleteCompositionComment";
	}

	@Override
	protected Boolean praseJson(JSONObject body) throws Throwable {
		// The body is never read: any response that reaches praseJson yields true, even one
		// without "items".
		return true;
	}

	/**
	 * All three fields are public and can still be changed after construction; the constructor
	 * takes them in the order uid, playerId, compositionId.
	 */
	public static final class DeleteCompositionCommentRequet extends
			FenteriaRequest {
		public String uid;
		public String playerId;
		public String compositionId;

		/**
		 * 构造函数
		 * 
		 * @param uid
		 * @param playerId
		 *            (非空)
		 * @param compositionId
		 */
		public DeleteCompositionCommentRequet(String uid, String playerId,
											  String compositionId) {
			super();
			// The references are copied without any null checks, despite the non-empty requirement
			// listed above.
			this.uid = uid;
			this.playerId = playerId;
			this.compositionId = compositionId;
		}
	}

	@Override
	protected void init() {
		// Only needToast is set in this override; needRestart is left as the base sets it, unlike
		// in the share and template tasks.
		needToast = true;
	}
}
