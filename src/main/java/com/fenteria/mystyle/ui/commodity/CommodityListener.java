/*
 * Callback for reporting a selected commodity with its type, or a clicked tab index.
 */
package com.fenteria.mystyle.ui.commodity;

import com.fenteria.mystyle.model.CommodityEntity;

public interface CommodityListener {
	void onCommoditySelected(int type, CommodityEntity commodity);
	void onPositionClicked(int tabIndex);
}
