/*
 * Orders member-list sections by the length of their key strings, for sorting the Map.Entry
 * sections of ImGroupMemberListActivity.
 */
package com.fenteria.im.activity;

import com.fenteria.im.model.ImGroupMember;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

class NameLengthComparator implements Comparator {

	final ImGroupMemberListActivity activity;

	NameLengthComparator(ImGroupMemberListActivity activity) {
		this.activity = activity;
	}

	public int compareEntries(Map.Entry<String, List<ImGroupMember>> first, Map.Entry<String, List<ImGroupMember>> second) {
		// The shorter key sorts first, so "A" comes before "AB". Equal lengths return 0.
		return Integer.compare(first.getKey().length(), second.getKey().length());
	}

	@Override
	public int compare(Object first, Object second) {
		// As a raw Comparator, it fails with ClassCastException on any element that is not a
		// Map.Entry.
		return compareEntries((Map.Entry) first, (Map.Entry<String, List<ImGroupMember>>) second);
	}
}
