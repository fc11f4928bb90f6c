package com.fenteria.mystyle.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {
	/** 
	 * get all the Items count
	 * @return the wheel adapter Items count
	 */
	public int getItemsCount();
	
	/**
	 * get a View which will be shown in the WheelView
	 * @param index The item index
	 * @param convertView The convertView view
	 * @param parent The parent group
	 * @return a view to be shown
	 */
	public View getItem(int index, View convertView, ViewGroup parent);
	
	/**
	 * get a no-data View
	 * @param convertView The convertView
	 * @param parent The parent group
	 * @return no-data view to display
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);
	
	/**
	 * register a data set Observer
	 * @param observer The data set observer to register
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * un-register a data set Observer
	 * @param observer The data set observer to un-register
	 */	
	public void unregisterDataSetObserver(DataSetObserver observer);
}
