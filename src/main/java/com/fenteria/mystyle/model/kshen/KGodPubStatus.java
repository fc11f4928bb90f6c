/*
 * Parses a publish status. Its orders array becomes KGodGrabModel entries that each take this
 * status's duration, and lastOrder becomes a KGodPubOrder that takes this status's citys.
 */
package com.fenteria.mystyle.model.kshen;

import com.fenteria.mystyle.abs.FenteriaModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class KGodPubStatus extends FenteriaModel{
	
	public int duration;
	public int status;
	public ArrayList<KGodGrabModel> orders;
	public int reduceHour;
	
	public long createTime;
	public String citys;
	public long orderStartTime;//开始时间
	
	public KGodPubOrder lastOrder;

	public KGodPubStatus(JSONObject json) {
		// duration is read first because the loop below copies it into each grab entry, whose
		// constructor never sets it.
		duration = json.optInt("duration");
		status = json.optInt("status");
		JSONArray array = json.optJSONArray("orders");
		// orders stays null, not empty, when the array is missing or has no elements.
		if (array != null && array.length() > 0) {
			orders = new ArrayList<KGodGrabModel>();
			for (int i = 0; i < array.length(); i++) {
				// Each element must be an object, since the grab constructor reads from it
				// directly.
				KGodGrabModel model = new KGodGrabModel(array.optJSONObject(i));
				model.duration = this.duration;
				orders.add(model);
			}
		}
		reduceHour = json.optInt("reduceHour");
		createTime = json.optLong("createTime");//毫秒
		citys = json.optString("citys");
		
		orderStartTime = json.optLong("orderStartTime");//毫秒
		status = json.optInt("status");
		JSONObject lastObject = json.optJSONObject("lastOrder");
		if(lastObject!=null){
			lastOrder = new KGodPubOrder(lastObject);
			lastOrder.citys = this.citys;
		}
	}

}
