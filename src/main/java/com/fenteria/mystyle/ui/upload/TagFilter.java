package com.fenteria.mystyle.ui.upload;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Case-insensitive prefix filter: a tag matches when the whole tag, or any space-separated word in
 * it, starts with the typed text.
 */
final class TagFilter extends Filter {

	final TagFilterAdapter adapter;

	TagFilter(TagFilterAdapter tagfilteradapter) {
		adapter = tagfilteradapter;
	}

	@Override
	protected android.widget.Filter.FilterResults performFiltering(CharSequence charsequence) {
		android.widget.Filter.FilterResults filterresults = new android.widget.Filter.FilterResults();
		// The first run takes a snapshot of the full list, so later runs filter the originals
		// rather than the last result.
		if (adapter.allItems == null) {
			synchronized (this) {
				adapter.allItems = new ArrayList(adapter.items);
			}
		}
		// A null or empty query brings back every tag.
		if (charsequence == null || charsequence.length() == 0) {
			ArrayList arraylist1;
			synchronized (this) {
				arraylist1 = new ArrayList(adapter.allItems);
			}
			filterresults.values = arraylist1;
			filterresults.count = arraylist1.size();
		} else {
			// Example: query "ro" matches "Rock" and "Soft rock", but not "Pro".
			String s = charsequence.toString().toLowerCase();
			ArrayList arraylist;
			synchronized (this) {
				arraylist = new ArrayList(adapter.allItems);
			}
			int i = arraylist.size();
			ArrayList arraylist2;
			arraylist2 = new ArrayList();
			// the typed text itself is always offered first
			arraylist2.add(s);
			for (int j = 0; j < i; j++) {
				String s1 = (String) arraylist.get(j);
				String s2 = s1.toString().toLowerCase();
				if (!s2.startsWith(s)) {
					String as[] = s2.split(" ");
					int k = as.length;
					for (int l = 0; l < k; l++) {
						String s3 = as[l];
						if (s3.startsWith(s)) {
							// break stops a tag with several matching words from being added more
							// than once.
							arraylist2.add(s1);
							break;
						}
					}

				} else {
					arraylist2.add(s1);
				}
			}

			filterresults.values = arraylist2;
			filterresults.count = arraylist2.size();
		}
		return filterresults;
	}

	@Override
	protected void publishResults(CharSequence charsequence, android.widget.Filter.FilterResults filterresults) {
		// Runs on the UI thread. Count is 0 only for an empty query over an empty list, since a
		// non-empty query always includes the typed text.
		adapter.items = (List) filterresults.values;
		if (filterresults.count > 0)
			adapter.notifyDataSetChanged();
		else
			adapter.notifyDataSetInvalidated();
	}
}
