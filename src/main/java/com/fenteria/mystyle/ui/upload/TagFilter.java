/*
 * Filters the tag suggestions of TagFilterAdapter. The first pass copies the adapter's items into
 * allItems, and every later pass matches against that copy, so narrowing a query never loses tags.
 */
package com.fenteria.mystyle.ui.upload;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

final class TagFilter extends Filter {

	final TagFilterAdapter adapter;

	TagFilter(TagFilterAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected android.widget.Filter.FilterResults performFiltering(CharSequence constraint) {
		android.widget.Filter.FilterResults results = new android.widget.Filter.FilterResults();
		if (adapter.allItems == null) {
			synchronized (this) {
				adapter.allItems = new ArrayList(adapter.items);
			}
		}
		if (constraint == null || constraint.length() == 0) {
			ArrayList all;
			synchronized (this) {
				all = new ArrayList(adapter.allItems);
			}
			results.values = all;
			results.count = all.size();
		} else {
			// Matching ignores case: "ro" keeps "Rock" through its prefix and "Hard Rock" through
			// its second word.
			String prefix = constraint.toString().toLowerCase();
			ArrayList tags;
			synchronized (this) {
				tags = new ArrayList(adapter.allItems);
			}
			int count = tags.size();
			ArrayList matches;
			matches = new ArrayList();
			// the typed text itself is always offered first
			matches.add(prefix);
			for (int j = 0; j < count; j++) {
				String tag = (String) tags.get(j);
				String lowerTag = tag.toString().toLowerCase();
				if (!lowerTag.startsWith(prefix)) {
					String words[] = lowerTag.split(" ");
					int wordCount = words.length;
					for (int w = 0; w < wordCount; w++) {
						String word = words[w];
						if (word.startsWith(prefix)) {
							matches.add(tag);
							// Stopping at the first matching word adds each tag at most once.
							break;
						}
					}

				} else {
					matches.add(tag);
				}
			}

			results.values = matches;
			results.count = matches.size();
		}
		return results;
	}

	@Override
	protected void publishResults(CharSequence constraint, android.widget.Filter.FilterResults results) {
		adapter.items = (List) results.values;
		// Zero results arise only from an empty constraint with no tags, and then the list is
		// invalidated.
		if (results.count > 0)
			adapter.notifyDataSetChanged();
		else
			adapter.notifyDataSetInvalidated();
	}
}
