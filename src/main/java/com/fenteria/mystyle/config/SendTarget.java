package com.fenteria.mystyle.config;

/**
 * What a gift is sent to. The code is the request's "type" field.
 */
public enum SendTarget {
	sendToComposition("1"), sendToPlayer("2"), sendToPhoto("3"), sendToGroupGift("4");

	private final String code;

	SendTarget(String code) {
		this.code = code;
	}

	public static String toCode(SendTarget target) {
		return target == null ? null : target.code;
	}
}
