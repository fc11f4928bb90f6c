/*
 * Pay result whose data field carries the Alipay order as an AliPayEntity.
 */
package com.fenteria.mystyle.model;

public class CommodityAliPayResult extends CommodityPayResult {

	private static final long serialVersionUID = -5803472605716964544L;
	
	public AliPayEntity data;
}
