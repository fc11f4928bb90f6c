/*
 * Names the editable group fields and maps each to a numeric string code through toString, from
 * "1" for head up to "5" for applyFlag.
 */
package com.fenteria.mystyle.task.upload_file_handler;

public enum GroupEditField {
	head, // 头像
	name, // 组名
	desc, // 描述
	location, // 地址
	applyFlag;// 入群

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
		case applyFlag:
			type = "5";
			break;
		default:
			break;
		}
		return type;
	}

}
