/*
 * Builds or reuses one TextView per wheel position. Subclasses supply getItemsCount and
 * getItemText. configureTextView applies the current color and size to every item, real or empty,
 * each time one is fetched. A change made with setTextColor or setTextSize therefore shows only on
 * items fetched afterwards.
 */
package com.fenteria.mystyle.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel adapter whose items are text views: subclasses give the count and each item's text.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	public static final int DEFAULT_TEXT_COLOR = 0xFF333333;
	public static final int DEFAULT_TEXT_SIZE = 18;

	protected final Context context;
	private int textColor = DEFAULT_TEXT_COLOR;
	private int textSize = DEFAULT_TEXT_SIZE;
	private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public abstract CharSequence getItemText(int index);

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Out-of-range positions return null without calling getItemText.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// A recycled view is reused only if it is a TextView; any other kind is replaced.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		CharSequence text = getItemText(index);
		// A null text shows as empty.
		view.setText(text == null ? "" : text);
		configureTextView(view);
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setText("");
		configureTextView(view);
		return view;
	}

	/** Styles an item: color, size, centred, one line. */
	protected void configureTextView(TextView view) {
		view.setTextColor(textColor);
		view.setGravity(Gravity.CENTER);
		// The size is in sp, so it follows the user's font scale.
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		// Exactly one line, so every item has the same height whatever its text.
		view.setLines(1);
		view.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Duplicates are allowed: an observer registered twice is notified twice, and unregister
		// removes one occurrence.
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	/** Tells the wheels showing this adapter that its items changed. */
	protected void notifyDataChangedEvent() {
		// Iterates over a copy so an observer can unregister inside onChanged without a
		// ConcurrentModificationException.
		for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
			observer.onChanged();
		}
	}
}
