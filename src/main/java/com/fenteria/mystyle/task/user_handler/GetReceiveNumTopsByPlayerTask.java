/*
 * Loads a player's ranking of received gifts from userHandler/getReceiveNumTopsByPlayer and
 * returns it as a list of Gift for a PullRefreshView. parseJson returns the list from parseItems,
 * which may start with one entry built locally from the player's count, followed by the gifts from
 * the server. init sets showProgress.
 */
package com.fenteria.mystyle.task.user_handler;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.Gift;
import com.obtazo.library.lifecycle.PullRefreshView;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 玩家查看收到礼物排行
 */
public final class GetReceiveNumTopsByPlayerTask extends
		BaseLoadMoreRequest<Gift> {

	public static final class GetReceiveNumTopsByPlayerRequest extends
			LoadMoreRequest {

		public String playerid;

		public GetReceiveNumTopsByPlayerRequest(String playerid) {
			this.playerid = playerid;
		}
	}

	@Override
	protected String getUrl() {
		return "userHandler/getReceiveNumTopsByPlayer";
	}

	@Override
	protected java.util.ArrayList<Gift> parseItems(JSONObject json) {
		// Example: goodNum 5 and a giftList of two entries give three Gifts. The first is built
		// locally with num 5, and both its shortName and its imageMin hold the kiss_count string
		// resource. A goodNum of 0, or a missing one, adds no such entry. A missing or empty
		// giftList leaves only that entry, or an empty list. "items" must be present, because
		// optInt and optJSONArray are called on it directly.
		java.util.ArrayList<Gift> dataList = new java.util.ArrayList<Gift>();
		int goodNum = json.optJSONObject("items").optInt("goodNum", 0);
		// 添加礼物
		if (goodNum > 0) {
			Gift bqbGift = new Gift();
			bqbGift.shortName = MApplication.getInstance().getResources()
					.getString(R.string.kiss_count);
			bqbGift.num = goodNum;
			bqbGift.imageMin = MApplication.getInstance().getResources()
					.getString(R.string.kiss_count);
			dataList.add(bqbGift);
		}
		JSONArray resultArray = json.optJSONObject("items").optJSONArray(
				"giftList");
		if (resultArray != null && resultArray.length() > 0) {
			// if has more record
			int arraylen = resultArray.length();
			for (int i = 0; i < arraylen; i++) {
				dataList.add(new Gift(resultArray.optJSONObject(i)));
			}
		}
		return dataList;

	}

	/**
	 * Takes the base LoadMoreRequest type, so it accepts a GetReceiveNumTopsByPlayerRequest or any
	 * other paging request.
	 */
	public GetReceiveNumTopsByPlayerTask(
			PullRefreshView pullRefreshView, LoadMoreRequest requet) {
		super(pullRefreshView, requet);
	}

	@Override
	protected Serializable parseJson(JSONObject jsonObject) {
		return parseItems(jsonObject);
	}

	@Override
	protected void init() {
		showProgress = true;
	}

}
