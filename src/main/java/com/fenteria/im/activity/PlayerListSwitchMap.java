/*
 * Maps each PlayerListType ordinal to a case number. The array covers every constant, and each
 * entry is set in its own try block, so a missing constant leaves only its own slot at 0.
 */
package com.fenteria.im.activity;

// Ordinal lookup table used by switches over PlayerListType
class PlayerListSwitchMap {

	static final int PLAYER_LIST_TYPE[] = new int[PlayerListType.values().length];

	static {
		try {
			// The case numbers run NEAR, REMM, LIVE, HAS_ADD rather than following declaration
			// order.
			PLAYER_LIST_TYPE[PlayerListType.NEAR.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			PLAYER_LIST_TYPE[PlayerListType.REMM.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			PLAYER_LIST_TYPE[PlayerListType.LIVE.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			PLAYER_LIST_TYPE[PlayerListType.HAS_ADD.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
	}
}
