/*
 * Calls groupHandler/getKTVLifeData and decodes the reply with Gson into one of two shapes, chosen
 * by the type field of the request. Type 1 yields live or activity entries bound to groups, and
 * type 2 yields k-god user records. The task is generic in T, but T is not checked against the
 * chosen type, so the caller must pick a T that matches. The constructor without a listener is
 * also offered.
 */
package com.fenteria.mystyle.task.group_handler;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.model.BaseModel;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.box.LiveAndActivityBindingGroup;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 读取直播或者活动列表或者询问该用户在该群是否是k神
 * 
 * <br/>
 * 原接口名：getKTVLifeData
 */

public final class GetKTVLifeDataTask<T extends Serializable> extends FenteriaTask<ArrayList<T>> {

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param request
	 * @param onTaskCompleteListener
	 */
	public GetKTVLifeDataTask(Context context, FenteriaRequest request, OnTaskCompleteListener<ArrayList<T>> onTaskCompleteListener) {
		super(context, request, onTaskCompleteListener);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param request
	 */
	public GetKTVLifeDataTask(Context context, FenteriaRequest request) {
		super(context, request);
	}

	@Override
	protected String getApiMethodName() {
		return "groupHandler/getKTVLifeData";
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ArrayList<T> praseJson(JSONObject jo) throws Throwable {
		// The cast assumes the caller passed a GetKTVLifeDataTaskRequest; the constructors accept
		// any FenteriaRequest.
		GetKTVLifeDataTaskRequest lifeRequest = (GetKTVLifeDataTaskRequest) request;
		// Gson reads the text form of the reply, so the whole JSONObject is serialized once here.
		String json = jo.toString();
		// Stays null for any type other than 1 or 2, and that null is what gets returned.
		ArrayList<T> items = null;
		switch (lifeRequest.type) {
			case 1:
				// The anonymous TypeToken subclass captures the full generic type, so Gson builds
				// LiveAndActivityBindingGroup elements instead of untyped maps.
				BaseModel<ArrayList<LiveAndActivityBindingGroup>> bindingGroups = new Gson().fromJson(json, new TypeToken<BaseModel<ArrayList<LiveAndActivityBindingGroup>>>() {
				}.getType());
				// Casting through ArrayList<?> gets past the generic mismatch with T; the list is
				// not copied or checked element by element.
				items = (ArrayList<T>) (ArrayList<?>) bindingGroups.getItems();
				break;
			// Type 2 edits the raw JSON text before parsing so that it fits the UserInfo fields
			// Gson will fill.
			case 2:
				// 将服务端字段名与取值映射为 UserInfo 的字段
				json = json.replace("\"playerId\"", "\"uid\"").replace("\"kGodFlag\"", "\"isKGod\"").replace("\"isKGod\":1", "\"isKGod\":true").replace("\"isKGod\":0",
						"\"isKGod\":false");
				BaseModel<ArrayList<UserInfo>> kGodPlayer = new Gson().fromJson(json, new TypeToken<BaseModel<ArrayList<UserInfo>>>() {
				}.getType());
				// As in type 1, the list from getItems is returned as ArrayList<T> without
				// checking its elements.
				items = (ArrayList<T>) (ArrayList<?>) kGodPlayer.getItems();
				break;
		}
		return items;
	}

	/**
	 * 构造请求封装类
	 * 
	 * <br/>
	 * 包含如下几个参数：
	 * <br/>
	 * playeruid	当前用户的uid
	 * <br/>
	 * type	1 为直播或活动列表，2 为k神信息
	 * <br/>
	 * queryParams	查询参数
	 * 
	 */
	public final static class GetKTVLifeDataTaskRequest extends FenteriaRequest {

		public String playeruid;
		/**
		 * Only 1 and 2 select a parser branch in praseJson; other values make the task return
		 * null.
		 */
		public int type;
		/**
		 * Left null by the two-argument constructor.
		 */
		public String queryParams;

		/**
		 * 构造方法
		 * 
		 * @param playeruid
		 * @param type
		 */
		public GetKTVLifeDataTaskRequest(String playeruid, int type) {
			this.playeruid = playeruid;
			this.type = type;
		}

		/**
		 * 构造方法
		 * 
		 * @param playeruid
		 * @param type
		 * @param queryParams
		 */
		public GetKTVLifeDataTaskRequest(String playeruid, int type, String queryParams) {
			this.playeruid = playeruid;
			this.type = type;
			this.queryParams = queryParams;
		}
	}
}
