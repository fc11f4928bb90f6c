/*
 * Pages a fixed first tab plus one tab per video category, each page a KTVVideoListFragment.
 * Position 0 is the fresh list with no category; position n uses list entry n - 1. With three
 * categories getCount gives 4 and page 2 shows the category at index 1. A null list still yields
 * the single first page.
 */
package com.fenteria.mystyle.ui.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.fenteria.mystyle.model.ktvbox.VideoCategoryModel;
import com.fenteria.mystyle.ui.fragment.KTVVideoListFragment;

import java.util.ArrayList;
import java.util.List;

public final class KTVVideoAdapter extends FragmentPagerAdapter {
	private List<VideoCategoryModel> list;

	public KTVVideoAdapter(FragmentManager fm) {
		super(fm);
		list = new ArrayList<VideoCategoryModel>();
	}

	@Override
	public Fragment getItem(int position) {
		KTVVideoListFragment fragment = null;
		switch (position) {
		case 0:// 新鲜出炉
			fragment = new KTVVideoListFragment();
			break;
		default:
			fragment = new KTVVideoListFragment();
			// Offsets by one because position 0 is the fixed tab.
			fragment.setCategoryId(list.get(position - 1).uid);
			break;
		}
		return fragment;
	}

	public void setList(List<VideoCategoryModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The extra page is the fixed first tab, counted even when the list is null.
		return list == null ? 1 : list.size() + 1;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String category = "";
		switch (position) {
		case 0:// 新鲜出炉
			category = "新鲜出炉";
			break;
		default:
			category = list.get(position - 1).name;
			break;
		}
		return category;
	}

}
