/*
 * Lists the user profile fields that can be edited and maps each one to the code the server
 * expects.
 */
package com.fenteria.mystyle.task.user_handler;

/**
 * 
 * <p>描述：修改信息，枚举类型</p>
 */
public enum UserInfoField {
	nickName, gender, bornDate, signature, city;

	public static String getCode(UserInfoField type) {
		String code = "";
		// The codes follow declaration order from "1" to "5". The default branch cannot be reached
		// for a non-null value, and a null type makes the switch throw NullPointerException.
		switch (type) {
		case nickName:
			code = "1";
			break;
		case gender:
			code = "2";
			break;
		case bornDate:
			code = "3";
			break;
		case signature:
			code = "4";
			break;
		case city:
			code = "5";
			break;
		default:
			break;
		}
		return code;
	}
}
