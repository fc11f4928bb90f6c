package com.fenteria.mystyle.ui.adapter;

/**
 * The room store's commodity grid of the group gift screen: the store's commodity grid,
 * CommodityGridAdapter, under the name the chat screens test for.
 */
public class StoreCommodityGridAdapter extends CommodityGridAdapter {
}
