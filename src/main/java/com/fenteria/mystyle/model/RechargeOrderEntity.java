/*
 * Holds a recharge order's number, amount and balance; only the number can be read from outside,
 * through getRechargeNo.
 */
package com.fenteria.mystyle.model;

import com.obtazo.library.abs.BaseModel2;

/**
 * 充值订单生成体信息
 */
public final class RechargeOrderEntity extends BaseModel2 {

	private static final long serialVersionUID = -8142513009718267060L;

	private String rechargeNo;
	private Long   rmb;
	private Long   balance;

	/**
	 * @return the rechargeNo
	 */
	public String getRechargeNo() {
		return rechargeNo;
	}

}
