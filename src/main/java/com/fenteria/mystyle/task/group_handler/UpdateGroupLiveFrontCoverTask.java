/*
 * Uploads a cover image for a group live session through groupHandler/updateGroupLiveFrontCover.
 * It reports success only when the reply's items.status equals "0". The request carries the ids, a
 * file name and a map of files. It overrides the upload step so that, once the inherited upload
 * finishes, the inherited statuses value is copied into its own status field. One constructor
 * leaves out the listener.
 */
package com.fenteria.mystyle.task.group_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发送群直播图片
 * 
 * <br/>
 * 原接口名：updateGroupLiveFrontCover
 */

public final class UpdateGroupLiveFrontCoverTask extends FenteriaTask<Boolean> {

	/**
	 * Same as the three-argument constructor but without a completion listener.
	 */
	public UpdateGroupLiveFrontCoverTask(Context context, FenteriaRequest request) {
		super(context, request);
	}

	public UpdateGroupLiveFrontCoverTask(Context context, FenteriaRequest request, OnTaskCompleteListener<Boolean> onTaskCompleteListener) {
		super(context, request, onTaskCompleteListener);
	}

	@Override
	protected String getApiMethodName() {
		return "groupHandler/updateGroupLiveFrontCover";
	}

	@Override
	protected Boolean praseJson(JSONObject jo) throws Throwable {
		JSONObject items = jo.optJSONObject("items");
		// Checks for null first, so a reply without items yields false instead of throwing; a
		// status such as "1" also yields false.
		return items != null && items.optString("status").equals("0");
	}

	public static final class UpdateGroupLiveFrontCoverRequest extends FenteriaRequest {

		/**
		 * Not set by the constructor, so it stays null until uploadFileAndWait runs.
		 */
		public String status;
		public String requestId;
		public String fileName;
		public String liveId;
		public String otherId;
		public Map<String, File> fileMap;

		public UpdateGroupLiveFrontCoverRequest(String requestId, String fileName, String liveId, String otherId, Map<String, File> fileMap) {
			this.requestId = requestId;
			this.fileName = fileName;
			this.liveId = liveId;
			this.otherId = otherId;
			this.fileMap = fileMap;
		}

		@Override
		protected void uploadFileAndWait(Context context, String token, File file) {
			super.uploadFileAndWait(context, token, file);
			// Runs after super.uploadFileAndWait returns, so status holds the statuses value left
			// by that call.
			status = statuses;
		}
	}

}
