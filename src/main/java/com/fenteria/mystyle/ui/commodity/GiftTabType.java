package com.fenteria.mystyle.ui.commodity;

/**
 * Five tab kinds; the first two carry their labels as inline comments.
 */
public enum GiftTabType {
		GIFT/*礼物*/,
		PROP/*道具*/, 
		SHOP, 
		COMMODITY_LIST,
		VOD;
	}
