/*
 * Holds a custom leaderboard rule: its name, code, scope flag and whether it is the pinned
 * default.
 */
package com.fenteria.mystyle.model;

import com.obtazo.library.abs.BaseModel2;

import org.json.JSONObject;

/**
 * 排行榜规则Bean
 */
public final class RankingRule extends BaseModel2 {

	private static final long serialVersionUID = -3036426293735671697L;
	public String ruleName;//自定义排行榜名称
	public String ruleCode;//排行榜编码
	public int areaFlag;//作用范围
	public boolean isTop;//是否为置顶默认排行榜
	
	public RankingRule() {
		super();
	}

	public RankingRule(JSONObject jsonObject) {
		super(jsonObject);
		this.ruleName=jsonObject.optString("ruleName");
		this.ruleCode=jsonObject.optString("ruleCode");
		this.areaFlag=jsonObject.optInt("areaFlag");
		// Only the value 1 counts as true; 0, 2 or a missing key all give false.
		this.isTop=jsonObject.optInt("isTop")==1;
	}
}
