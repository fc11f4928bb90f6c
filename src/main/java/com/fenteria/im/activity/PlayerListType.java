/*
 * Four list kinds, with ordinals REMM 0, NEAR 1, HAS_ADD 2 and LIVE 3.
 */
package com.fenteria.im.activity;

public enum PlayerListType {

	REMM, NEAR, HAS_ADD, LIVE;
}
