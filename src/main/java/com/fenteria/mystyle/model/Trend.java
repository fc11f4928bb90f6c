/*
 * Builds a feed item from JSON: its author, counters, creation time and texts, plus the sung
 * player and, for chorus items, a ChorusEntity parsed from an embedded JSON string.
 */
package com.fenteria.mystyle.model;

import com.fenteria.mystyle.abs.FenteriaModel;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态
 */
public final class Trend extends FenteriaModel {

	private static final long serialVersionUID = 4242497516818730974L;

	/** 动态人 **/
	public Player playerVo;
	/** 动态标题 **/
	public String trendsTitle;
	/** 动态ID **/
	public String trendsId;
	/** 动态图片 **/
	public String trendsImg;
	/** 评论数量 **/
	public long commentCount;
	/** 分享数量 **/
	public long shareCount;
	/** 浏览次数 **/
	public long browseCount;
	/** 送礼数量 **/
	public long giftCount;
	/** 赞数量 **/
	public long praiseCount;
	/** 创建时间 **/
	public Date createDate;
	/** 分享图片描述 **/
	public String trendsDesc;
	/** 分享描述 **/
	public String shareDesc;
	public String trendsExtraInfo;
	/** 类型 **/
	public int trendsType;
	/** 动态歌手 **/
	public Player trendsPlayerVo;
	/** 合唱内容 **/
	public ChorusEntity chorus;

	public Trend() {

	}

	public Trend(JSONObject data) {
		super(data);
		playerVo = new Player(data.optJSONObject("playerVo"));

		// Shifts the server's type down by one, so 7 becomes 6 and a missing key gives -1.
		trendsType = data.optInt("trendsType") - 1;

		trendsTitle = data.optString("trendsTitle");
		trendsId = data.optString("trendsId");
		trendsImg = data.optString("trendsImg");
		commentCount = data.optLong("commentCount");
		shareCount = data.optLong("shareCount");
		browseCount = data.optLong("browseCount");
		giftCount = data.optLong("giftCount");

		praiseCount = data.optLong("praiseCount");

		// createDate is a millisecond timestamp; a missing key gives 0, the epoch.
		createDate = new Date(data.optLong("createDate"));
		trendsDesc = data.optString("trendsDesc");
		shareDesc = data.optString("shareDesc");
		// isNull is true for a missing key as well as for a JSON null, and in both cases
		// trendsPlayerVo stays null.
		if (!data.isNull("trendsPlayerVo")) {
			trendsPlayerVo = new Player(data.optJSONObject("trendsPlayerVo"));
		}

		// Only type 6 carries a chorus, sent as JSON text; text that fails to parse is logged and
		// chorus stays null.
		if (trendsType == 6 && !data.isNull("trendsExtraInfo")) {
			String extraInfo = data.optString("trendsExtraInfo");
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(extraInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (jsonObject != null) {
				chorus = new ChorusEntity(jsonObject);
			}
		}
	}

}
