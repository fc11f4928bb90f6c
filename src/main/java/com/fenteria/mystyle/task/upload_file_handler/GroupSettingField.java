/*
 * Names the group setting fields and maps each to a numeric string code through toString, from "1"
 * for head up to "6" for messageflag, following declaration order.
 */
package com.fenteria.mystyle.task.upload_file_handler;

public enum GroupSettingField {
	head, // 头像
	name, // 组名
	desc, // 描述
	location, // 地址
	level,// 圈级别
	messageflag;// 发言

	@Override
	public String toString() {
		String type = null;
		switch (this) {
		case head:
			type = "1";
			break;
		case name:
			type = "2";
			break;
		case desc:
			type = "3";
			break;
		case location:
			type = "4";
			break;
		case level:
			type = "5";
			break;
		case messageflag:
			type = "6";
			break;
		default:
			break;
		}
		return type;
	}

}
