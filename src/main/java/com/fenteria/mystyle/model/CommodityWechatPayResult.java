/*
 * Pay result whose data field carries a PrepayEntity.
 */
package com.fenteria.mystyle.model;

public class CommodityWechatPayResult extends CommodityPayResult{

	private static final long serialVersionUID = -3740145962628035998L;
	public PrepayEntity data;
}
