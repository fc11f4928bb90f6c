/*
 * Fetches the LAN IP and Wi-Fi details of the jukebox bound to a group. The request carries only a
 * groupId. The address is AppConfig.boxUrl plus a fixed path, and the reply's "items" object goes
 * whole to BoxIpModel.
 */
package com.fenteria.mystyle.task.box_handler;

import com.fenteria.mystyle.config.AppConfig;
import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.BoxIpModel;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 获取群(包厢)所绑定点唱机的局域网IP及WIFI信息
 */
public final class GetIPByDeviceIdTask extends FenteriaTask<BoxIpModel> {

	public GetIPByDeviceIdTask(Context context, GetIPByDeviceIdRequest request,
			OnTaskCompleteListener<BoxIpModel> listener) {
		super(context, request, listener);
	}

	@Override
	protected String getApiMethodName() {
		return AppConfig.boxUrl + "box/getIPByDeviceId";
	}

	@Override
	protected BoxIpModel praseJson(JSONObject json) throws Throwable {
		// optJSONObject gives null instead of throwing when "items" is absent or not an object, so
		// BoxIpModel then receives null.
		return new BoxIpModel(json.optJSONObject("items"));
	}

	public static final class GetIPByDeviceIdRequest extends FenteriaRequest {
		public String groupId;

		public GetIPByDeviceIdRequest(String groupId) {
			super();
			this.groupId = groupId;
		}
	}
}
