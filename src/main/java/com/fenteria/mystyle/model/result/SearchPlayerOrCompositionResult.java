/*
 * Holds a search answer built from the response's items object. Each entry of its players and
 * compositions arrays is handed to that model's JSON constructor.
 */
package com.fenteria.mystyle.model.result;

import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.model.Player;
import com.obtazo.library.abs.BaseModel2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A search's answer: the players and the compositions that match.
 */
public final class SearchPlayerOrCompositionResult extends BaseModel2 {

	private static final long serialVersionUID = 1L;

	public ArrayList<Player> players = new ArrayList<Player>();
	public ArrayList<CompositionList> compositions = new ArrayList<CompositionList>();

	public SearchPlayerOrCompositionResult(JSONObject items) {
		// A null items gives two empty lists, so the fields are never null.
		if (items != null) {
			JSONArray array = items.optJSONArray("players");
			// Putting array != null in the loop condition turns a missing key into an empty list
			// instead of an exception.
			for (int i = 0; array != null && i < array.length(); i++) {
				players.add(new Player(array.optJSONObject(i)));
			}
			array = items.optJSONArray("compositions");
			for (int i = 0; array != null && i < array.length(); i++) {
				compositions.add(new CompositionList(array.optJSONObject(i)));
			}
		}
	}

	/**
	 * Returns true only when both lists are empty. For example, 0 players and 2 compositions gives
	 * false.
	 */
	public boolean isEmpty() {
		return players.isEmpty() && compositions.isEmpty();
	}
}
