/*
 * Pages a list of feed-type buttons into four-column grids of up to eight buttons each, two rows
 * per page. The list starts with six buttons, which is one page. addButton inserts a type not yet
 * present, re-sorts the list by type and notifies the pager. Grids removed by destroyItem are kept
 * in recycledGrids and handed back, with their adapter refilled, on the next createPage.
 */
package com.fenteria.im.adapter;

import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenteria.im.model.FeedType;
import com.fenteria.im.model.ImButton;
import com.fenteria.mystyle.R;
import com.obtazo.library.abs.BasePagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ImButtonPagerAdapter extends BasePagerAdapter {
	private final List<ImButton> buttons = new ArrayList<ImButton>();

	private final Set<GridView> recycledGrids = new HashSet<GridView>();

	private int itemSize;

	private final Comparator<ImButton> comparator;
	private AdapterView.OnItemClickListener itemClickListener;

	public ImButtonPagerAdapter(AdapterView.OnItemClickListener l) {
		itemClickListener = l;
		buttons.add(new ImButton(FeedType.album));
		buttons.add(new ImButton(FeedType.photo));
		buttons.add(new ImButton(FeedType.video));
		buttons.add(new ImButton(FeedType.composition));
		buttons.add(new ImButton(FeedType.group));
		buttons.add(new ImButton(FeedType.location));
		this.comparator = new ImButtonComparator(this);
	}

	public GridView createPage(ViewGroup container, int position) {
		GridView grid;
		ImButtonAdapter adapter;
		// A recycled grid keeps its column count, selector, click listener and ImButtonAdapter, so
		// only its contents and height are reset below.
		if (recycledGrids.isEmpty()) {
			grid = new GridView(container.getContext());
			grid.setNumColumns(4);
			grid.setSelector(R.color.transparent);
			grid.setOnItemClickListener(itemClickListener);
			adapter = new ImButtonAdapter();
			grid.setAdapter(adapter);
		} else {
			grid = recycledGrids.iterator().next();
			recycledGrids.remove(grid);
			adapter = (ImButtonAdapter) grid.getAdapter();
		}
		// Page p covers buttons p*8 up to p*8+8, clamped to the list; with 10 buttons, page 1 gets
		// indices 8 and 9.
		int from = position * 8;
		int to = (position + 1) * 8;
		if (to > buttons.size())
			to = buttons.size();
		adapter.replaceAll(buttons.subList(from, to));
		// The two rows share itemSize, so each row gets half.
		adapter.setHeight(itemSize / 2);
		container.addView(grid);
		return grid;
	}

	public void setItemSize(int size) {
		// Only a changed size triggers a pager refresh.
		if (itemSize != size) {
			itemSize = size;
			notifyDataSetChanged();
		}
	}

	public void addButton(FeedType type) {
		if (type == null)
			return;
		// A type already present is ignored, so each type appears once.
		for (ImButton button : buttons) {
			if (button.type == type)
				return;
		}
		buttons.add(new ImButton(type));
		Collections.sort(buttons, comparator);
		notifyDataSetChanged();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		GridView grid = (GridView) object;
		container.removeView(grid);
		recycledGrids.add(grid);
	}

	@Override
	public int getCount() {
		return buttons.size() % 8 == 0 ? buttons.size() / 8 : buttons.size() / 8 + 1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return createPage(container, position);
	}
}
