/*
 * Extracts a player and a location from a user lookup response. The player comes from a "Player"
 * key, checked first, or from a "player" key. The location is read from a nested object or from
 * the root fields.
 */
package com.fenteria.mystyle.model.result;

import com.fenteria.mystyle.model.MLocation;
import com.fenteria.mystyle.model.Player;
import com.obtazo.library.abs.BaseModel2;

import org.json.JSONObject;

public final class GetUserByNameResult extends BaseModel2 {

	private static final long serialVersionUID = 9141620891358170983L;

	public Player player;
	public MLocation location;

	public GetUserByNameResult(JSONObject json) {
		super(json);
		if (json.has("Player")) {
			player = new Player(json.optJSONObject("Player"));
		} else if (json.has("player")) {
			player = new Player(json.optJSONObject("player"));
		}
		// location may come as a nested object or as fields of the root object
		JSONObject tmp = json.optJSONObject("location");
		if (tmp != null) {
			location = new MLocation(tmp);
		} else if (json.has("longitude")) {
			// With "longitude" at top level, the whole root object goes to MLocation. When neither
			// form is present, location stays null, as player does when neither key exists.
			location = new MLocation(json);
		}
	}

}
