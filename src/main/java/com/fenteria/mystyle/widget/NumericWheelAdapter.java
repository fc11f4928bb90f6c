/*
 * Index i shows minValue + i; for example, min 1 and max 12 give twelve items, "1" to "12".
 */
package com.fenteria.mystyle.widget;

import android.content.Context;

/**
 * A wheel adapter over the whole numbers min..max.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private final int minValue;
	private final int maxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return Integer.toString(minValue + index);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// When max is below min the count is zero or less, and getItemText returns null for every
		// index.
		return maxValue - minValue + 1;
	}
}
