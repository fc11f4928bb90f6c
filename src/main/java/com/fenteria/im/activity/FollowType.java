/*
 * Plain enum with two constants, follow and fan, in that ordinal order.
 */
package com.fenteria.im.activity;

public  enum FollowType {
	follow, fan;
}
