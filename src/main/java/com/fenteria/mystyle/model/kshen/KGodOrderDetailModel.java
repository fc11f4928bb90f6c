package com.fenteria.mystyle.model.kshen;

import com.fenteria.mystyle.model.PlayerShort;
import com.obtazo.library.abs.AbsModel;

import org.json.JSONObject;

public class KGodOrderDetailModel extends AbsModel {
	
	public KGodOrderModel order;
	public PlayerShort player;
	public KGodModel kgod;
	public KGodOrderEvaluation evaluation;
	
	/**
	 * The constructors for order and kgod read from json directly, so those keys must
	 * hold objects; evaluation stays null when that key holds no object.
	 */
	public KGodOrderDetailModel(JSONObject json){
		order = new KGodOrderModel(json.optJSONObject("order"));
		player = new PlayerShort(json.optJSONObject("player"));
		kgod = new KGodModel(json.optJSONObject("kgod"));
		evaluation = json.optJSONObject("evaluation") == null ? null : new KGodOrderEvaluation(json.optJSONObject("evaluation"));
	}
	
	/**
	 * Only player and kgod are carried over; the other detail fields keep their defaults.
	 */
	public KGodDetailModel getKGodDetailModel(){
		KGodDetailModel m = new KGodDetailModel();
		m.player = player;
		m.kgod = kgod;
		return m;
	}

}
