/*
 * Builds a composition's page data from one JSON object. Scalar fields are read with org.json's
 * opt getters, so a missing key gives "" or 0 rather than failing. The nested singer, song and
 * chorus objects are built only when present, and each array fills a list that starts empty. The
 * uid comes through FenteriaModel and is also the row id.
 */
package com.fenteria.mystyle.model;

import com.fenteria.mystyle.abs.FenteriaModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A composition with everything its page shows: the singer, the song, the chorus it belongs to,
 * followers, top fans, players who sang along and the comments.
 */
public final class CompositionDetailEntity extends FenteriaModel {
	private static final long serialVersionUID = 1L;

	public UserInfo playerMessages;
	public String playerId;
	public String songName;
	public String path;
	public String audioPath;
	public String songPath;
	public String mediaType;
	public String city;
	public String remark;
	/**
	 * Counts start at 0, and the JSON constructor stores optLong's 0 for a missing key, so these
	 * boxed values are not null after either constructor.
	 */
	public Long uploadDate = 0L;
	public String isFocus;
	public String collectedStatus;
	/**
	 * Defaults to 1 both here and when the JSON lacks "isShare".
	 */
	public int isShare = 1;
	public boolean hasRanking;
	public double ranking;
	public Long rankingCount = 0L;
	public Long focusCount = 0L;
	public Long commentCount = 0L;
	public Long praiseCount = 0L;
	public Long shareCount = 0L;
	public Long showToCount = 0L;
	public Long recordCount = 0L;
	public SongsEntity song;
	public ChorusEntity chorus;
	/**
	 * The lists start empty, so a missing array leaves an empty list, not null.
	 */
	public ArrayList<Player> focusList = new ArrayList<Player>();
	public ArrayList<PlayerShortInfo> playerList = new ArrayList<PlayerShortInfo>();
	public ArrayList<SuperFans> showTopList = new ArrayList<SuperFans>();
	public ArrayList<Comments> commentList = new ArrayList<Comments>();

	/**
	 * Leaves every field at its default; the uid stays unset until setDbId.
	 */
	public CompositionDetailEntity() {
	}

	public CompositionDetailEntity(JSONObject json) {
		super(json);
		// The singer object is optional: without it playerMessages stays null.
		JSONObject player = json.optJSONObject("playerMessages");
		if (player != null) {
			playerMessages = new UserInfo(player);
		}
		playerId = json.optString("playerId");
		songName = json.optString("songName");
		path = json.optString("path");
		audioPath = json.optString("audioPath");
		songPath = json.optString("songPath");
		// A missing "mediaType" reads as "0".
		mediaType = json.optString("mediaType", "0");
		city = json.optString("city");
		remark = json.optString("remark");
		uploadDate = json.optLong("uploadDate");
		isFocus = json.optString("isFocus");
		collectedStatus = json.optString("collectedStatus");
		isShare = json.optInt("isShare", 1);
		hasRanking = json.optBoolean("hasRanking", false);
		ranking = json.optDouble("ranking", 0);
		rankingCount = json.optLong("rankingCount");
		focusCount = json.optLong("focusCount");
		commentCount = json.optLong("commentCount");
		praiseCount = json.optLong("praiseCount");
		shareCount = json.optLong("shareCount");
		showToCount = json.optLong("showToCount");
		recordCount = json.optLong("recordCount");
		JSONObject songJson = json.optJSONObject("song");
		if (songJson != null) {
			song = new SongsEntity(songJson);
		}
		JSONObject chorusJson = json.optJSONObject("chorus");
		if (chorusJson != null) {
			chorus = new ChorusEntity(chorusJson);
		}
		JSONArray array = json.optJSONArray("focusList");
		// The null check in the loop condition skips a missing array without a separate branch.
		for (int i = 0; array != null && i < array.length(); i++) {
			focusList.add(new Player(array.optJSONObject(i)));
		}
		array = json.optJSONArray("playerList");
		for (int i = 0; array != null && i < array.length(); i++) {
			playerList.add(new PlayerShortInfo(array.optJSONObject(i)));
		}
		array = json.optJSONArray("showTopList");
		for (int i = 0; array != null && i < array.length(); i++) {
			showTopList.add(new SuperFans(array.optJSONObject(i)));
		}
		array = json.optJSONArray("commentList");
		for (int i = 0; array != null && i < array.length(); i++) {
			commentList.add(new Comments(array.optJSONObject(i)));
		}
	}
}
