/*
 * Reads a player and its KGodModel from JSON.
 */
package com.fenteria.mystyle.model.kshen;

import com.fenteria.mystyle.abs.FenteriaModel;
import com.fenteria.mystyle.model.PlayerShort;

import org.json.JSONObject;

public final class NearKShenModel extends FenteriaModel {

	private static final long serialVersionUID = -4016415869209417164L;
	public PlayerShort player;
	public KGodModel kgod;

	public NearKShenModel(JSONObject json) {
		JSONObject jsonPlayer = json.optJSONObject("player");
		// Each part stays null when its key holds no object, so callers must check player and kgod
		// before use.
		if (jsonPlayer != null) {
			player = new PlayerShort(jsonPlayer);
		}
		JSONObject jsonKGod = json.optJSONObject("kgod");
		if (jsonKGod != null) {
			kgod = new KGodModel(jsonKGod);
		}
		
	}
}
