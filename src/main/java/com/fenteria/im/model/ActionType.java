/*
 * Names the kinds of user actions and maps each to the integer code returned by toCode.
 */
package com.fenteria.im.model;

public enum ActionType {
	
	comment,share,focus,sendGift,getPhotoMore,uploadComposition,chorus,gold,upgrade,ranking,mystyle,other,
	/** 申请入群 */
	apply_group,
	;
	
	/**
	 * Codes are fixed, not ordinal: apply_group gives 6 though it is declared last, and other
	 * falls to the default 0.
	 */
	public static int toCode(ActionType type) {
		switch (type) {
		case comment:
			return 1;
		case share:
			return 2;
		case focus:
			return 3;
		case sendGift:
			return 4;
		case getPhotoMore:
			return 5;
		case uploadComposition:
			return 101;
		case chorus:
			return 102;
		case gold:
			return 103;
		case upgrade:
			return 104;
		case ranking:
			return 105;
		case mystyle:
			return 106;
		case apply_group:
			return 6;
		default:
			return 0;
		}
	}

}
