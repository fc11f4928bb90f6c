/*
 * Switches a collected item's share setting and returns the response's status string, with only
 * the progress flag set. Parsing mirrors ShareCompositionTask: "0" or "1" under "items" is
 * returned, and any other value throws a RuntimeException. The request carries the item's uid,
 * isShare as an int (0 or 1 per its comment) and the player id.
 */
package com.fenteria.mystyle.task.composition_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * 修改收藏资源
 *
 */
public final class UpdateCompositionShareTask extends BaseResponseRequest {

	public UpdateCompositionShareTask(Context context, UpdateCompositionShareRequet helper, DataCallback<String> callback) {
		super(context, helper, callback);
	}

	@Override
	protected void init() {
		this.showProgress = true;
	}

	@Override
	protected String getUrl() {
		return "compositionHandler/updateCompositionShare";
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseResult(json);
	}

	protected String parseResult(JSONObject json) {
		String status = json.optJSONObject("items").optString("status");
		// For example, status "1" is returned as "1", while "2" or a missing status throws instead
		// of reaching the callback.
		if (status.equals("0") || status.equals("1")) {
			return status;
		} else {
			throw new RuntimeException("获取不到平台信息");
		}
	}

    /**
     * 修改收藏资源
     *
     */
    public static final class UpdateCompositionShareRequet extends FenteriaRequest {
    	/**
    	 * 收藏ID
    	 */
    	public String uid;

    	/**
    	 * 是否分享 0 不分享 1分享
    	 */
    	public int isShare;

    	/**
    	 * 标识是哪个播放器播的
    	 */
    	public String playerId;

    	/**
    	 * The parameter order is isShare, uid, playerId. Because uid and playerId are both
    	 * strings, swapping them at a call site compiles without error.
    	 */
    	public UpdateCompositionShareRequet(int isShare, String uid, String playerId) {
    		this.uid = uid;
    		this.isShare = isShare;
    		this.playerId = playerId;
    	}
    }
}
