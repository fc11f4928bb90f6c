/*
 * Wheel adapter that renders each element of an ArrayList as text for a WheelView. The list can be
 * supplied at construction or swapped later with setList, and the wheel reads it through
 * getItemsCount and getItemText.
 */
package com.fenteria.mystyle.widget;

import android.content.Context;

import java.util.ArrayList;

/**
 * 
 * wheelview adapter
 * 
 */
public class ArrayListWheelAdapter<T> extends AbstractWheelTextAdapter {

    // items
    private ArrayList<T> items;

    /**
     * Constructor
     * 
     * @param context
     *            the current context
     * @param items
     *            the items
     */
    public ArrayListWheelAdapter(Context context, ArrayList<T> items) {
	super(context);

	this.items = items;
    }

    public ArrayListWheelAdapter(Context content) {
	super(content);
    }

    public void setList(ArrayList<T> list) {
	// Only the reference is replaced; the date picker passes the adapter to its wheel again after
	// each swap.
	items = list;
    }

    @Override
    public CharSequence getItemText(int index) {
	// Out-of-range indices or a missing list give null. CharSequence items are returned as they
	// are, and anything else goes through toString.
	if (index >= 0 && items != null && index < items.size()) {
	    T item = items.get(index);
	    if (item instanceof CharSequence) {
		return (CharSequence) item;
	    }
	    return item.toString();
	}
	return null;
    }

    @Override
    public int getItemsCount() {
	return items.size();
    }
}
