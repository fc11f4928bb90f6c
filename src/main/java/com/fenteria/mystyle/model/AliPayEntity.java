/*
 * Plain holder for the Alipay order fields carried by CommodityAliPayResult; it has no JSON
 * constructor of its own.
 */
package com.fenteria.mystyle.model;

import com.obtazo.library.abs.BaseModel2;

public class AliPayEntity extends BaseModel2{
	
	private static final long serialVersionUID = 4108139903572584928L;
	
	public String orderNo;//订单ID
	
	public String amount;//购买金额
	
	public String backUrl;//回调地址
	
	public String desc;//签名内容
}
