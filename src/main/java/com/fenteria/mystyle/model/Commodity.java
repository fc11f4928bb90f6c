/*
 * Shop item parsed from JSON, with each field the constructor reads kept as a string through
 * optString, so numbers and flags keep their text form and missing keys read as empty. Its only
 * constructor takes a JSONObject, which is what parseItems looks up when this class is a list
 * request's type argument.
 */
package com.fenteria.mystyle.model;

import com.obtazo.library.abs.BaseModel2;

import org.json.JSONObject;

public final class Commodity extends BaseModel2 {

	public String uid;
	public String code;
	public String shortName;
	public String fullName;
	public String categoryId;
	public String unitPrice;
	public String imageMin;//背包用的图标
	public String imageWebResource;
	public String imageIosResource;
	public String imageAndResource;
	public String vipBuyFlag;
	public String luckFlag;
	public String luckPool;//抽奖用
	public String luckMargin;//抽奖用
	public String sendInterTime;
	public String sendDailyMax;
	public String addPopu;
	public String addHeat;
	public String addHeatTime;
	public String addReturnBalance;
	public String addIntimate;
	public String broadFlag;
	public String broadTime;
	public String showFlag;
	public String descriptions;
	public String inUseFlag;//0：未使用，1：使用中
	public String combFlag;//是否复合道具，0：否，1：是
	
	public String showTime;
	public String prizeNum;
	public String prizeBalance;
	
	/**
	 * The JSON is first handed to BaseModel2's constructor, then each key is copied into its
	 * same-named field.
	 */
	public Commodity(JSONObject json) {
		super(json);
		this.uid = json.optString("uid");
		this.code = json.optString("code");
		this.shortName = json.optString("shortName");
		this.fullName = json.optString("fullName");
		this.categoryId = json.optString("categoryId");
		// unitPrice stays text here, e.g. 50 becomes "50"; CommodityEntity parses the same key as
		// an Integer.
		this.unitPrice = json.optString("unitPrice");
		this.imageMin = json.optString("imageMin");
		this.imageWebResource = json.optString("imageWebResource");
		this.imageIosResource = json.optString("imageIosResource");
		this.imageAndResource = json.optString("imageAndResource");
		this.vipBuyFlag = json.optString("vipBuyFlag");
		this.luckFlag = json.optString("luckFlag");
		this.luckPool = json.optString("luckPool");
		this.luckMargin = json.optString("luckMargin");
		this.sendInterTime = json.optString("sendInterTime");
		this.sendDailyMax= json.optString("sendDailyMax");
		this.addPopu= json.optString("addPopu");
		this.addHeat= json.optString("addHeat");
		this.addHeatTime= json.optString("addHeatTime");
		this.addReturnBalance= json.optString("addReturnBalance");
		this.addIntimate= json.optString("addIntimate");
		this.broadFlag= json.optString("broadFlag");
		this.broadTime= json.optString("broadTime");
		this.showFlag= json.optString("showFlag");
		this.descriptions= json.optString("descriptions");
	}
	
	
	
}
