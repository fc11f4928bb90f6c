package com.fenteria.mystyle.task.upload_file_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * longitude and latitude are primitives and default to 0.0 when not set.
 */
public final class UpdateGroupInfoTask$UpdateGroupInfoRequest extends FenteriaRequest {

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
