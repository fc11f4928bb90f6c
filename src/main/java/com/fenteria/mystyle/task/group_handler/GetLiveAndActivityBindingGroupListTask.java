/*
 * Asks groupHandler/getLiveAndActivityBindingGroupList for a player's list and returns it as
 * LiveAndActivityBindingGroup objects. parseJson forwards to parseItemArray. That method
 * deserialises the whole reply with Gson into a BaseModel, using the type from
 * LiveBindingGroupListTypeToken, and then takes that model's items.
 */
package com.fenteria.mystyle.task.group_handler;

import android.content.Context;

import com.google.gson.Gson;
import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.model.BaseModel;
import com.fenteria.mystyle.model.box.LiveAndActivityBindingGroup;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 获取直播活动绑定的群列表
 */
public final class GetLiveAndActivityBindingGroupListTask extends BaseResponseRequest {

	public static final class GetLiveAndActivityBindingGroupListTaskRequest extends FenteriaRequest {
		public String playeruid;

		/**
		 * The playUid argument fills playeruid.
		 */
		public GetLiveAndActivityBindingGroupListTaskRequest(String playUid) {
			this.playeruid = playUid;
		}
	}

	public GetLiveAndActivityBindingGroupListTask(Context cxt, FenteriaRequest request,
			DataCallback callback) {
		super(cxt, request, callback);
	}

	@Override
	protected String getUrl() {
		return "groupHandler/getLiveAndActivityBindingGroupList";
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseItemArray(json);
	}

	protected ArrayList<LiveAndActivityBindingGroup> parseItemArray(JSONObject json) {
		Gson gson = new Gson();
		// The whole reply, not just items, goes to Gson, so the token's type has to describe the
		// full envelope that getItems later unwraps.
		BaseModel baseModel = gson.fromJson(json.toString(), new LiveBindingGroupListTypeToken(this).getType());
		ArrayList<LiveAndActivityBindingGroup> itemArrays = (ArrayList<LiveAndActivityBindingGroup>) baseModel.getItems();
		return itemArrays;
	}
}
