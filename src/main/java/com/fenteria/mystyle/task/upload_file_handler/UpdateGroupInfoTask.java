/*
 * Sends one edited group setting to uploadFileHandler/updateGroupInfo and returns the items value
 * of the reply as text. The class is marked deprecated. Its only constructor is protected and
 * passes null to the base for both arguments, and init sets its flags without calling super.init.
 */
package com.fenteria.mystyle.task.upload_file_handler;

import com.fenteria.mystyle.abs.BaseResponseRequest;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * 
 * @description：编辑圈子信息
 * @encode：uploadFileHandler/updateGroupInfo
 */
@Deprecated
public final class UpdateGroupInfoTask extends BaseResponseRequest {
	@Override
	protected String getUrl() {
		return "uploadFileHandler/updateGroupInfo";
	}
	protected String parseItemArray(JSONObject json)
	{
	    // optString returns an empty string when items is absent, and the text form of items when
	    // it is an object.
	    return json.optString("items");
	}
	
	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseItemArray(json);
	}
	
	@Override
	protected void init() {
		this.showProgress = true;
		this.retryEnabled = true;
		useHelper = true;
	}

	protected UpdateGroupInfoTask() {
		super(null, null);
	}

    public static final class UpdateGroupInfoRequest extends FenteriaRequest {

    	/**
    	 * 圈主用户id
    	 */
    	public String playeruid;
    	/**
    	 * 圈子id
    	 */
    	public String groupuid;
    	/**
    	 * 编辑字段
    	 */
    	public GroupSettingField groupkey;
    	/**
    	 * 编辑值
    	 */
    	public Object groupvalue;
    	/**
    	 * 经度
    	 */
    	public double longitude;
    	/**
    	 * 纬度
    	 */
    	public double latitude;
    }
}
