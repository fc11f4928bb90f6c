/*
 * Orders ImButton objects by the natural order of their type fields. ImButtonPagerAdapter uses it
 * to keep its buttons sorted after one is added.
 */
package com.fenteria.im.adapter;

import com.fenteria.im.model.ImButton;

import java.util.Comparator;

class ImButtonComparator implements Comparator {
	final ImButtonPagerAdapter adapter;

	ImButtonComparator(ImButtonPagerAdapter adapter) {
		this.adapter = adapter;
	}

	public int compareByType(ImButton from, ImButton to) {
		return from.type.compareTo(to.type);
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByType((ImButton) lhs, (ImButton) rhs);
	}
}
