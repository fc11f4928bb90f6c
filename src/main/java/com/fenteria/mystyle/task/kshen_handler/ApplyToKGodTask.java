/*
 * Submits an application to "kGodHandler/applyToKGod" and reports a Boolean. ApplyToKgodRequest
 * collects identity, contact and profile strings through its constructor. isAgree is not a
 * constructor argument and starts as "1". praseJson ignores the reply body, and init turns
 * needToast on.
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

public class ApplyToKGodTask extends FenteriaTask<Boolean> {

	public ApplyToKGodTask(Context mContext, FenteriaRequest mRequest, OnTaskCompleteListener<Boolean> listener) {
		super(mContext, mRequest, listener);
	}
	
	@Override
	protected String getApiMethodName() {
		return "kGodHandler/applyToKGod";
	}

	@Override
	protected Boolean praseJson(JSONObject json) throws Throwable {
		// Always true once parsing runs, because the body is never read.
		return true;
	}

	@Override
	protected void init() {
		needToast = true;
	}
	
	public static final class ApplyToKgodRequest extends FenteriaRequest{
	    
	    /**
	     * Every instance starts with "1"; a caller can change it only by assigning the field after
	     * construction.
	     */
	    public String isAgree = "1";
	    public String playerId;
	    public String realName;
	    public String idCard;
	    public String idCardImga;
	    public String idCardImgb;
	    public String compositionId;
	    public String signature;
	    public String tag;
	    public String recommended;
	    public String phone;
	    public String verifyCode;
	    public String cityCode;
	    public String qq;
	    public String weixin;
	
	    /**
	     * All fourteen parameters are Strings, so swapping a pair such as idCardImga and
	     * idCardImgb, or qq and weixin, still compiles; keep the argument order matched to this
	     * signature.
	     */
	    public ApplyToKgodRequest(String playerId, String realName, String idCard, String idCardImga, String idCardImgb,
				  String compositionId, String signature, String tag, String recommended, String phone,
				  String verifyCode, String cityCode, String qq, String weixin) {
		super();
		this.playerId = playerId;
		this.realName = realName;
		this.idCard = idCard;
		this.idCardImga = idCardImga;
		this.idCardImgb = idCardImgb;
		this.compositionId = compositionId;
		this.signature = signature;
		this.tag = tag;
		this.recommended = recommended;
		this.phone = phone;
		this.verifyCode = verifyCode;
		this.cityCode = cityCode;
		this.qq = qq;
		this.weixin = weixin;
	    }
	
	}
}
