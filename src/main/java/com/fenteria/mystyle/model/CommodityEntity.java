/*
 * Shop item held in private fields, filled from JSON or left empty by the no-arg constructor and
 * read through getters, with setters for some fields. Unlike Commodity, unitPrice is parsed as an
 * Integer, and num carries a quantity that the JSON never sets, so callers supply it through
 * setNum.
 */
package com.fenteria.mystyle.model;

import com.obtazo.library.abs.BaseModel2;

import org.json.JSONObject;

public final class CommodityEntity extends BaseModel2 {

	private static final long serialVersionUID = -8418776998986558758L;

	private String uid;

	private String code;

	private String shortName;

	private String fullName;
	
	private String categoryId;
	
	/**
	 * Integer so the no-arg constructor can leave it null; getUnitPrice maps that to 0.
	 */
	private Integer unitPrice;
	
	private String imageMin;
	
	private String imageWebResource;
	
	private String imageIosResource;
	
	private String imageAndResource;
	
	private String vipBuyFlag;
	
	private String luckFlag;
	
	private String luckPool;
	
	private String luckMargin;
	
	private String sendInterTime;
	
	private String sendDailyMax;
	
	private String addPopu;
	
	private String addHeat;
	
	private String addHeatTime;
	
	private String addReturnBalance;
	
	private String addIntimate;
	
	private String broadFlag;
	
	private String broadTime;
	
	private String showFlag;
	
	private String descriptions;
	
	private String inUseFlag;//0：未使用，1：使用中
	private String combFlag;//是否复合道具，0：否，1：是
	
	private String showTime;
	private String prizeNum;
	private String prizeBalance;
	/**
	 * Stays 0 until setNum; neither constructor sets it.
	 */
	private int num;//商品数量
	
	/**
	 * Leaves all strings and unitPrice null and num 0.
	 */
	public CommodityEntity() {
	}
	
	public CommodityEntity(JSONObject json) {
		this.uid = json.optString("uid");
		this.code = json.optString("code");
		this.shortName = json.optString("shortName");
		this.fullName = json.optString("fullName");
		this.categoryId = json.optString("categoryId");
		// optInt gives 0 for a missing or non-numeric value; a numeric string such as "30" reads
		// as 30.
		this.unitPrice = json.optInt("unitPrice", 0);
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
	public String getUid() {
		return uid;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setImageMin(String imageMin) {
		this.imageMin = imageMin;
	}

	public Integer getUnitPrice() {
		// Only the no-arg constructor leaves unitPrice null, since the JSON constructor stores an
		// int; the 0 is written back, so later reads return it directly.
		if(unitPrice==null) unitPrice = 0;
		return unitPrice;
	}

	public void setImageAndResource(String imageAndResource) {
		this.imageAndResource = imageAndResource;
	}
	
	public String getImageMin() {
		return imageMin;
	}
	
	public String getImageIosResource() {
		return imageIosResource;
	}
	
	public String getImageAndResource() {
		return imageAndResource;
	}

	public int getNum() {
		return num;
	}

	/** The gift's id, as getUid. */
	public String getId() {
		return getUid();
	}
}
