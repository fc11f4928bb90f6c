package com.fenteria.mystyle.ui.payment;

/**
 * 余额类型：金币/钻石.
 * 
 */
public enum BalanceType {

	/**
	 * 金币余额类型.
	 */
	GOLD,

	/**
	 * 钻石余额类型.
	 */
	DIAMOND
}
