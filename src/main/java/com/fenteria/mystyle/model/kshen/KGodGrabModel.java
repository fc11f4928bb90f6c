/*
 * Reads one grab entry from JSON into public fields; duration is left for KGodPubStatus to copy
 * in.
 */
package com.fenteria.mystyle.model.kshen;

import com.fenteria.mystyle.abs.FenteriaModel;
import com.fenteria.mystyle.utils.StringUtil;

import org.json.JSONObject;

public class KGodGrabModel extends FenteriaModel {
	
	public String kgodHeadImg;
	public String kgodName;
	
	/**
	 * 标签
	 */
	public String kgodTag;
	
	public int sex;
	
	public long bornTime;
	
	public double skillScore;
	public double faceScore;
	public double timeScore;
	public double attitudeScore;
	
	public String constellation;
	
	/**kshen id*/
	public String kgodId;
	
	/**收费/点*/
	public int price;
	
	public String kgodSignature;
	
	public int totalCount;
	public int totalDuration;
	public String unitType;
	
	public int duration;
	
	public String note;
	
	/**
	 * json must not be null, because every field is read from it directly.
	 */
	public KGodGrabModel(JSONObject json) {
		kgodId = json.optString("kgodId");
		kgodName = json.optString("kgodName");
		kgodHeadImg = json.optString("kgodHeadImg");
		kgodTag = StringUtil.ConvertNull(json.optString("kgodTag"));
		kgodSignature = json.optString("kgodSignature");
		sex = json.optInt("sex");
		bornTime = json.optLong("bornTime");
		
		// optDouble without a default gives NaN for a missing or non-numeric score.
		skillScore = json.optDouble("skillScore");
		faceScore = json.optDouble("faceScore");
		timeScore = json.optDouble("timeScore");
		attitudeScore = json.optDouble("attitudeScore");
		
		constellation = json.optString("constellation");
		note = json.optString("note");
		
		// Integer division drops the remainder: a raw 1999 becomes 19.
		price = json.optInt("price")/100;
		
		totalCount = json.optInt("totalCount");
		totalDuration = json.optInt("totalDuration");
		
		unitType = json.optString("unitType");
	}
	

}
