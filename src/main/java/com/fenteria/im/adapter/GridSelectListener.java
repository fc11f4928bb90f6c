/*
 * Callback through which CommodityGridAdapter reports a selected item or a cleared selection.
 */
package com.fenteria.im.adapter;

import com.obtazo.library.abs.BaseModel2;

public interface GridSelectListener {

    void onSelect(BaseModel2 selectedItem);
    void onClear();

}
