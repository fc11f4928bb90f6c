package com.fenteria.mystyle.model;

import com.fenteria.mystyle.abs.FenteriaModel;

import org.json.JSONObject;

/** 智能点歌 枚举实体 **/
public final class ZndzBWModel extends FenteriaModel {
	private static final long serialVersionUID = 7817576930185098938L;
	public String dictype; // 字典类型
	public String dictname; // 字典名称
	public String dictvalue; // 字典 值
	public String dictlevel; // 字典等级
	public String dictorder; // 字典 标识
	public String isdel; // 是否可用 1=可用 ，0=停用

	public ZndzBWModel(JSONObject data) {
		super(data);
		// The entry's key comes from "id". It replaces any uid set by super(data), so it has to
		// stay after that call.
		this.uid = data.optString("id");
		this.dictype = data.optString("dictype"); // 字典类型
		this.dictname = data.optString("dictname"); // 字典名称
		this.dictvalue = data.optString("dictvalue"); // 字典 值
		this.dictlevel = data.optString("dictlevel"); // 字典等级
		this.dictorder = data.optString("dictorder"); // 字典 标识
		this.isdel = data.optString("isdel"); // 是否可用 1=可用，0=停用
	}
}
