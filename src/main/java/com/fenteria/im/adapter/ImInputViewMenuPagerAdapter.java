/*
 * Pages a list of input-menu buttons across `GridView` pages of 2 rows by 4 columns. Buttons can
 * be added or removed by type, and the list is kept sorted by type. Destroyed grids are pooled in
 * `views` and reused by `instantiateItem`, which refills their `ImButtonAdapter` with the slice
 * for the requested page. Changes to buttons or height call `notifyDataSetChanged` so pages are
 * rebuilt.
 */
package com.fenteria.im.adapter;

import com.fenteria.im.model.FeedType;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenteria.im.model.ImButton;
import com.fenteria.mystyle.R;
import com.obtazo.library.abs.AbsPagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ImInputViewMenuPagerAdapter extends AbsPagerAdapter {

	private static final int NumRows = 2;
	private static final int NumColumns = 4;
	/**
	 * Eight buttons per page.
	 */
	private static final int PAGE_SIZE = NumRows * NumColumns;

	private final List<ImButton> list;
	/**
	 * Pool of grids removed from the pager, ready to be reused for later pages.
	 */
	private final Set<GridView> views;
	/**
	 * Orders buttons by the natural order of their type.
	 */
	private final Comparator<ImButton> comparator;

	private AdapterView.OnItemClickListener onItemClickListener;
	private int height;

	public ImInputViewMenuPagerAdapter(AdapterView.OnItemClickListener onItemClickListener) {
		this.list = new ArrayList<ImButton>();
		this.views = new HashSet<GridView>();
		this.onItemClickListener = onItemClickListener;

		list.add(new ImButton(FeedType.album));
		list.add(new ImButton(FeedType.photo));
		list.add(new ImButton(FeedType.video));
		list.add(new ImButton(FeedType.composition));
		list.add(new ImButton(FeedType.group));
		list.add(new ImButton(FeedType.location));

		comparator = new Comparator<ImButton>() {

			@Override
			public int compare(ImButton lhs, ImButton rhs) {
				return lhs.type.compareTo(rhs.type);
			}
		};
	}

	@Override
	public int getCount() {
		// Ceiling division: 6 buttons give 1 page, and 9 buttons give 2 pages.
		return list.size() % PAGE_SIZE == 0 ? list.size() / PAGE_SIZE
				: list.size() / PAGE_SIZE + 1;
	}

	@Override
	public GridView instantiateItem(ViewGroup container, final int position) {
		ImButtonAdapter adapter;
		GridView gridView;

		// Listener, selector and adapter are only set on new grids; pooled grids keep their own.
		if (views.isEmpty()) {
			gridView = new GridView(container.getContext());
			gridView.setNumColumns(NumColumns);
			gridView.setSelector(R.color.transparent);
			gridView.setOnItemClickListener(onItemClickListener);

			adapter = new ImButtonAdapter();
			gridView.setAdapter(adapter);
		} else {
			gridView = views.iterator().next();
			views.remove(gridView);
			adapter = (ImButtonAdapter) gridView.getAdapter();
		}

		// For page 1 with 9 buttons, `start` is 8 and `end` is 16, clamped to 9, so the page gets
		// one button.
		int start = position * PAGE_SIZE;
		int end = (position + 1) * PAGE_SIZE;

		if (end > list.size()) {
			end = list.size();
		}

		adapter.replaceAll(list.subList(start, end));
		// Half the height goes to each of the 2 rows.
		adapter.setHeight(height / 2);
		container.addView(gridView);
		return gridView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		GridView gridView = (GridView) object;
		container.removeView(gridView);
		// Returns the grid to the pool for the next `instantiateItem`.
		views.add(gridView);
	}

	/**
	 * A type already present is ignored, so each type appears at most once.
	 */
	public void addTextView(FeedType type) {
		if (type != null) {
			for (ImButton button : list) {
				if (button.type == type) {
					return;
				}
			}
			list.add(new ImButton(type));
			Collections.sort(list, comparator);
			notifyDataSetChanged();
		}
	}

	public void removeTextView(FeedType type) {
		if (type != null) {
			for (ImButton button : list) {
				if (button.type == type) {
					// The loop breaks right after removing, so the iterator is never advanced over
					// the modified list.
					list.remove(button);
					notifyDataSetChanged();
					break;
				}
			}
		}
	}

	/**
	 * Refreshes only when the height actually changes.
	 */
	public void setHeight(int height) {
		if (this.height != height) {
			this.height = height;
			notifyDataSetChanged();
		}
	}

}
