/*
 * Names the kinds of notification the app can raise and maps each to an integer code through
 * toCode.
 */
package com.fenteria.im.model;

public enum NotificationType {
	album, chat, comment_photo, comment_composition, userInfo, photo, composition, chorus, composition_chorus,
	gold, upgrade, rank, other,
	comment_composition2,
	/**
	 * 申请入群
	 */
	apply_group,
	/**
	 * 同意入群申请
	 */
	agree_apply_group;

	/**
	 * Codes don't follow declaration order: agree_apply_group gives 15 and apply_group 16, no
	 * constant gives 8, and other or anything unlisted returns 0.
	 */
	public static int toCode(NotificationType type) {
		switch (type) {
		case album:
			return 1;
		case chat:
			return 2;
		case comment_photo:
			return 3;
		case comment_composition:
			return 4;
		case composition:
			return 5;
		case photo:
			return 6;
		case userInfo:
			return 7;
		case chorus:
			return 9;
		case composition_chorus:
			return 10;
		case gold:
			return 11;
		case upgrade:
			return 12;
		case rank:
			return 13;
		case comment_composition2:
			return 14;
		case apply_group:
			return 16;
		case agree_apply_group:
			return 15;
		default:
			return 0;
		}
	}

}
