package com.fenteria.mystyle.ui.adapter;

import android.widget.TextView;

/**
 * Row views of CommodityHistoryAdapter, kept as the row tag so recycled rows skip findViewById.
 */
final class CommodityHistoryHolder {
	TextView orderNoView, commodityNameView, priceView, giftTimeView, extraView, roomView, toNickView;
}
