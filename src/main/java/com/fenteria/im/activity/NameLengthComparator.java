package com.fenteria.im.activity;

import com.fenteria.im.model.ImGroupMember;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

class NameLengthComparator implements Comparator {

	final ImGroupMemberListActivity activity;

	NameLengthComparator(ImGroupMemberListActivity imgroupmemberlistactivity) {
		this.activity = imgroupmemberlistactivity;
	}

	public int compareEntries(Map.Entry<String, List<ImGroupMember>> entry, Map.Entry<String, List<ImGroupMember>> entry1) {
		// The shorter key sorts first, so "A" comes before "AB". Equal lengths return 0.
		return Integer.compare(entry.getKey().length(), entry1.getKey().length());
	}

	@Override
	public int compare(Object obj, Object obj1) {
		return compareEntries((Map.Entry) obj, (Map.Entry<String, List<ImGroupMember>>) obj1);
	}
}
