/*
 * Array adapter for tag suggestions whose count and items come from the items list. TagFilter
 * replaces that list with each result, while allItems keeps the full list once filtering has
 * started.
 */
package com.fenteria.mystyle.ui.upload;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

final class TagFilterAdapter extends ArrayAdapter implements Filterable {

	private TagFilter filter;
	ArrayList<String> allItems;
	List<String> items;

	public TagFilterAdapter(Context context, int resource, List list) {
		super(context, resource, list);
		// Before any filtering, items is the list passed in.
		items = list;
	}

	public String getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Filter getFilter() {
		if (filter == null)
			filter = new TagFilter(this);
		return filter;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

}
