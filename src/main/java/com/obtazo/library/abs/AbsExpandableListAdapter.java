package com.obtazo.library.abs;

import java.util.List;

/**
 * ExpandableDataAdapter as the chat and city screens use it: children of a group come from
 * getChildList, and the groups are read and set as a list.
 */
public abstract class AbsExpandableListAdapter<T, K> extends ExpandableDataAdapter<T, K> {

	public AbsExpandableListAdapter() {
	}

	/** Starts with the given groups. */
	public AbsExpandableListAdapter(List<T> list) {
		items = list;
	}

	public abstract List<K> getChildList(T group);

	@Override
	public final List<K> getChildren(T group) {
		return getChildList(group);
	}

	@Override
	public K getChild(int groupPosition, int childPosition) {
		return getChildItem(groupPosition, childPosition);
	}

	public List<T> getList() {
		return getItems();
	}

	public void setList(List<T> list) {
		replaceAll(list);
	}
}
