/*
 * Base pay result; the Alipay and WeChat subclasses add a typed data field.
 */
package com.fenteria.mystyle.model;

import com.obtazo.library.abs.BaseModel2;

public class CommodityPayResult extends BaseModel2{

	private static final long serialVersionUID = 1831074952673069371L;
	
	//1 支付宝  2 微信
	public String payResult;

}
