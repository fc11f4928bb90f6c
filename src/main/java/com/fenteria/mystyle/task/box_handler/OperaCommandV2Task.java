/*
 * Sends a playback command (skip, replay, move to top and so on) to a jukebox at an address the
 * caller chooses. changeOperateCmd builds the task, sets url and only then starts it, because
 * getApiMethodName returns url unchanged. Started with url unset, it would return null. The reply
 * counts as success only when items.status equals 1.
 */
package com.fenteria.mystyle.task.box_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 点唱机操作指令(切歌、重唱、置顶等)；地址由调用方给出(局域网或网络)
 */
public final class OperaCommandV2Task extends FenteriaTask<Boolean> {

	/**
	 * 完整的请求地址
	 */
	public String url;

	public OperaCommandV2Task(Context context, OperaCommandV2Request request,
			OnTaskCompleteListener<Boolean> listener) {
		super(context, request, listener);
	}

	public static void changeOperateCmd(Context context, OperaCommandV2Request request, String url,
			OnTaskCompleteListener<Boolean> listener) {
		OperaCommandV2Task task = new OperaCommandV2Task(context, request, listener);
		// Must come before start(), since the request address is read from this field.
		task.url = url;
		task.start();
	}

	@Override
	protected String getApiMethodName() {
		return url;
	}

	@Override
	protected Boolean praseJson(JSONObject json) throws Throwable {
		JSONObject items = json.optJSONObject("items");
		if (items != null)
			return items.optInt("status") == 1;
		return false;
	}

	public static final class OperaCommandV2Request extends FenteriaRequest {
		public String boxId;
		public String groupId;
		public String playerId;
		public String headPath;
		public String nickName;
		public int operaType;
		/**
		 * 指令及歌曲的JSON
		 */
		public String operaParam;
	}
}
