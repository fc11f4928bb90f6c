package com.fenteria.mystyle.model;

import com.obtazo.library.abs.BaseModel2;

import org.json.JSONObject;

/**
 * Where a box is on its room's network: its address and the wifi it serves.
 */
public final class BoxIpModel extends BaseModel2 {
	private static final long serialVersionUID = 1L;

	private String ip;
	private String wifiSSID;
	private String wifiIP;

	public BoxIpModel(JSONObject json) {
		super(json);
		if (json != null) {
			ip = json.optString("ip");
			wifiSSID = json.optString("wifiSSID");
			wifiIP = json.optString("wifiIP");
		}
	}

	public String getIp() {
		return ip;
	}

	public String getWifiSSID() {
		return wifiSSID;
	}

	public String getWifiIP() {
		return wifiIP;
	}
}
