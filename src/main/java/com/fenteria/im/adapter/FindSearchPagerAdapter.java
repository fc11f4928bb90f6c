package com.fenteria.im.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.fenteria.im.view.FindSearchListView;

/**
 * The two result pages of the user and group search: page 0 lists users, page 1 groups (the
 * search request's type). Each page is a {@link FindSearchListView}, built when the pager first
 * shows it and kept.
 */
public final class FindSearchPagerAdapter extends PagerAdapter {

	private final SparseArray<FindSearchListView> panels = new SparseArray<FindSearchListView>();

	public FindSearchListView getPanel(int position) {
		return panels.get(position);
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		FindSearchListView panel = panels.get(position);
		if (panel == null) {
			panel = new FindSearchListView(container.getContext(), position);
			panels.put(position, panel);
		}
		container.addView(panel);
		return panel;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
