package com.fenteria.mystyle.model;

import android.graphics.Color;

import com.obtazo.library.abs.BaseModel2;

import org.json.JSONObject;

public final class StoreEntity extends BaseModel2 {
	private static final long serialVersionUID = 8137212866612683830L;
	public String storeName;
	public String roomName;
	public String deviceId;
	public String storeId;
	public String uid;
	public int checkStatus = 0;
	public int randomColor;
	public String storeLogo;

	public String groupId;
	public boolean isOnLiving = false;

	public String merchantId;
	public String roomId;
	/** The kind of place the room is in, as the server sends it. */
	public int placeType;
	/** A family box (at home) rather than a KTV room. */
	public boolean family;

	public StoreEntity(JSONObject data) {
		super(data);
		storeName = data.optString("storeName");
		roomName = data.optString("roomName");
		deviceId = data.optString("deviceId");
		storeId = data.optString("storeId");
		uid = data.optString("uid");
		checkStatus = data.optInt("checkStatus");
		storeLogo = data.optString("storeLogo");
		roomId = data.optString("roomId");
		placeType = data.optInt("placeType");
		family = data.optInt("isFamily") == 1 || data.optBoolean("isFamily");
		// The color comes from the uid hash, so the same uid always gets the same color.
		String temp = Integer.toHexString(uid.hashCode());
		// pad short hashes so the last six hex digits always exist
		while (temp.length() < 6) {
			temp = "0" + temp;
		}
		int n = temp.length();
		// The last six hex digits become an opaque RGB color. Hash 255 gives "ff", which is padded
		// to #0000ff.
		randomColor = Color.parseColor("#" + temp.substring(n - 6, n));
	}


	public boolean isFamily() {
		return family;
	}
}
