/*
 * Posts new group details to uploadFileHandler/addGroupInfo and builds an AddGroupInfoResult from
 * the items object of the reply. The class is marked deprecated. Its only constructor is
 * protected, takes no arguments and passes null for both base constructor arguments.
 */
package com.fenteria.mystyle.task.upload_file_handler;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.model.result.AddGroupInfoResult;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;
import java.io.File;

/**
 * 
 * @encode： uploadFileHandler/addGroupInfo
 */
@Deprecated
public final class AddGroupInfoTask extends BaseResponseRequest {

	protected AddGroupInfoResult parseItemArray(JSONObject json) {
		return new AddGroupInfoResult(json.optJSONObject("items"));
	}

	@Override
	protected String getUrl() {
		return "uploadFileHandler/addGroupInfo";
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseItemArray(json);
	}
	
	@Override
	protected void init() {
	    // Unlike the token tasks, init does not call super.init; it sets these three flags itself.
	    this.useHelper = true;
	    this.showProgress = true;
	    this.retryEnabled = true;
	}

	protected AddGroupInfoTask() {
		// Passes null for both base arguments, so this constructor attaches no context or request.
		super(null, null);
	}

    /**
     * 
     * @encode： uploadFileHandler/addGroupInfo
     */
    public static final class AddGroupInfoRequest extends FenteriaRequest {

    	/**
    	 * 圈主用户id
    	 */
    	public String playeruid;
    	/**
    	 * 圈子名称
    	 */
    	public String groupname;
    	/**
    	 * 圈主图标
    	 */
    	public File grouphead;
    	/**
    	 * 圈子描述
    	 */
    	public String groupdesc;
    	/**
    	 * 地址名称
    	 */
    	public String grouplocation;
    	/**
    	 * 经度
    	 */
    	public Double longitude;
    	/**
    	 * 纬度
    	 */
    	public Double latitude;
    	/**
    	 * 圈子等级
    	 */
    	public int grouplevel;
    	public boolean messageflag;
    	/**
    	 * 邀请用户id集
    	 */
    	public String playeruids;

    }
}
