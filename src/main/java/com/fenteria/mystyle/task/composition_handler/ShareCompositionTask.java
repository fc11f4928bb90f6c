/*
 * Shares a composition along with a remark, a use type and tags, and returns the response's status
 * string to the callback. parseResult accepts only "0" or "1" under "items"; any other value
 * throws a RuntimeException, so the parser yields either of those two strings or an exception.
 * init is empty, so this class sets no progress, cache or retry flags.
 */
package com.fenteria.mystyle.task.composition_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * 资源分享
 *
 */
public final class ShareCompositionTask extends BaseResponseRequest {

	public ShareCompositionTask(Context context, ShareCompositionRequet helper, DataCallback<String> callback) {
		super(context, helper, callback);
	}

	@Override
	protected void init() {
	}

	@Override
	protected String getUrl() {
		return "compositionHandler/shareComposition";
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseResult(json);
	}

	protected String parseResult(JSONObject json) {
		String status = json.optJSONObject("items").optString("status");
		// For example, "1" and "0" are returned as they are, while "2" or a missing status throws.
		if (status.equals("0") || status.equals("1")) {
			return status;
		} else {
			throw new RuntimeException("获取不到平台信息");
		}
	}

    /**
     * 资源分享
     *
     */
    public static final class ShareCompositionRequet extends FenteriaRequest {

    	/**
    	 * 资源ID
    	 */
    	public String compositionId;

    	/**
    	 * 标识是哪个播放器播的
    	 */
    	public String playerId;

    	/**
    	 * 备注信息
    	 */
    	public String remark;

    	/**
    	 * 1轻唱2轻录
    	 */
    	public String useType;

    	/**
    	 * 标签信息（多个标签之间，以四个空格分隔）
    	 */
    	public String tags;

    	/**
    	 * All five arguments are stored unchanged. Joining several tags with the four-space
    	 * separator is left to the caller.
    	 */
    	public ShareCompositionRequet(String CompositionId, String playerId, String remark, String useType, String tags) {
    		this.compositionId = CompositionId;
    		this.playerId = playerId;
    		this.remark = remark;
    		this.useType = useType;
    		this.tags = tags;
    	}
    }
}
