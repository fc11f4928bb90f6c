/*
 * Parses a profile from JSON into public fields. Its getters derive display values: price divided
 * by 100, 0/1 flags as booleans, and an application-status label built from the inherited uid,
 * status and remark.
 */
package com.fenteria.mystyle.model.kshen;

import android.text.TextUtils;

import com.fenteria.mystyle.abs.FenteriaModel;
import com.fenteria.mystyle.utils.FileUtil;
import com.fenteria.mystyle.utils.StringUtil;

import org.json.JSONObject;

/**
 * K神
 */
public class KGodModel extends FenteriaModel {
	public String songName;
	/**
	 * These empty defaults matter only for the no-argument constructor, since the JSON constructor
	 * overwrites both.
	 */
	public String qq = "";
	public String weixin = "";
	public String tag;
	public String signature;
	public String url;
	public int price;
	public int orderCount;
	public int orderTotalDuration;
	public String phone;

	public String compositionId;
	public String compositionName;
	public String realName;
	// 身份证ID
	public String idCard;
	public String alipayAccount;
	public int receiveOrderFlag;
	public int fixGodSkill;
	// PlayerId
	public String playerId;
	public String idCardImga;
	public String idCardImgb;
	public String cityCode;
	public String citys;
	public String recommended;
	public String remark;
	public long createDate;
	public int status;

	public int autoGodOrder;
	
	public int payFlag;

	public KGodModel() {
		super();
	}

	public KGodModel(JSONObject json) {
		// The base constructor reads from the same JSON first; getStatusString later reads the
		// inherited uid.
		super(json);
		tag = StringUtil.ConvertNull(json.optString("tag"));
		signature = StringUtil.ConvertNull(json.optString("signature"));
		url = FileUtil.getMediaUrl(json.optString("url"));
		// 金额是分，显示元
		price = json.optInt("price");
		orderCount = json.optInt("orderCount");
		orderTotalDuration = json.optInt("orderTotalDuration");
		phone = StringUtil.ConvertNull(json.optString("phone"));
		compositionId = StringUtil.ConvertNull(json.optString("compositionId"));
		compositionName = StringUtil.ConvertNull(json.optString("compositionName"));
		realName = StringUtil.ConvertNull(json.optString("realName"));
		idCard = StringUtil.ConvertNull(json.optString("idCard"));
		alipayAccount = StringUtil.ConvertNull(json.optString("alipayAccount"));
		receiveOrderFlag = json.optInt("receiveOrderFlag");
		fixGodSkill = json.optInt("fixGodSkill");
		playerId = StringUtil.ConvertNull(json.optString("playerId"));
		idCardImga = StringUtil.ConvertNull(json.optString("idCardImga"));
		idCardImgb = StringUtil.ConvertNull(json.optString("idCardImgb"));
		cityCode = StringUtil.ConvertNull(json.optString("cityCode"));
		citys = StringUtil.ConvertNull(json.optString("citys"));
		recommended = StringUtil.ConvertNull(json.optString("recommended"));
		remark = StringUtil.ConvertNull(json.optString("remark"));
		// Falls back to songName only when compositionName came out empty and the key exists; the
		// songName field itself stays unset.
		if (TextUtils.isEmpty(compositionName) && json.has("songName")) {
			compositionName = StringUtil.ConvertNull(json.optString("songName"));
		}
		createDate = json.optLong("createDate");
		status = json.optInt("status");
		
		autoGodOrder = json.optInt("autoGodOrder");
		qq = StringUtil.ConvertNull(json.optString("qq"));
		weixin = StringUtil.ConvertNull(json.optString("weixin"));
		payFlag = json.optInt("payFlag");
	}

	public int getPrice() {
		// Integer division truncates: a stored 1999 returns 19.
		return price/100;
	}
	
	public boolean getreceiveOrderFlag() {
		// Any value other than exactly 1 counts as false, including a missing key, which reads as
		// 0.
		return receiveOrderFlag == 1;
	}
	
	public boolean getAutoGodOrder() {
		return autoGodOrder == 1;
	}
	
	public String getCompositionName() {
		return compositionName;
	}
	//申请资格 status = 0审核中 1通过 2驳回
	public String getStatusString(){
		// With an empty uid the label is always "申请资格", whatever the status. With a uid, status 2
		// and remark "x" give "审核驳回:x", and a status outside 0..2 gives an empty string.
		String statusStr = "";
		if(!TextUtils.isEmpty(uid)){
			if(status==0){
				statusStr = "审核中";
			}else if(status==1){
				statusStr = "审核通过";
			}else if(status==2){
				statusStr = "审核驳回";
				if(!TextUtils.isEmpty(remark)){
					statusStr = statusStr+":"+remark;
				}
			}
		}else{
			statusStr = "申请资格";
		}
		return statusStr;
	}
	
}
