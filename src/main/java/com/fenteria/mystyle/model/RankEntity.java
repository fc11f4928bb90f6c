/*
 * Holds one leaderboard's id, maximum value, name, song, city and generation time, parsed from
 * JSON. Missing numbers read as 0 and missing text as an empty string.
 */
package com.fenteria.mystyle.model;

import com.obtazo.library.abs.BaseModel2;

import org.json.JSONObject;

/**
 * 排行榜
 * 
 */
public final class RankEntity extends BaseModel2 {

	private static final long serialVersionUID = 1441133028583489610L;

	/**排行榜编号**/
	public int rankId;
	/**最大值**/
	public int maxValue;
	/**排行榜名称**/
	public String rankName;
	/**排行榜对应的歌曲编号**/
	public String compositionId;
	/**排行榜对应的歌曲名称**/
	public String compositionName;
	/**排行榜提供的城市**/
	public String city;
	/**排行榜生成的时间**/
	public long lastDate;
	
	public RankEntity(JSONObject jsonObject) {
		super(jsonObject);
		this.rankId   = (jsonObject.optInt("rankId",0));
		this.maxValue = jsonObject.optInt("maxValue",0);
		this.rankName = jsonObject.optString("rankName");
		this.compositionId = jsonObject.optString("compositionId");//排行榜对应的歌曲编号
		this.compositionName = jsonObject.optString("compositionName");//排行榜对应的歌曲名称
		this.city = jsonObject.optString("city","");//排行榜提供的城市     
		// lastDate is kept as the plain long from the JSON; a missing key gives 0.
		this.lastDate = jsonObject.optLong("lastDate");
	}
	
}
