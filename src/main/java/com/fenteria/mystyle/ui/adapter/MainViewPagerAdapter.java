/*
 * Supplies one MainListFragment per RankingRule to a ViewPager, creating each fragment on first
 * request and caching it by position in a SparseArray until the pager destroys that page.
 * setRanking replaces the rules and notifies the pager; it has to run before the pager asks for a
 * count, because getCount reads the rule list directly.
 */
package com.fenteria.mystyle.ui.adapter;

import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.fenteria.mystyle.model.RankingRule;
import com.fenteria.mystyle.ui.fragment.MainListFragment;

import java.util.ArrayList;

public final class MainViewPagerAdapter extends FragmentStatePagerAdapter {

	public MainViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return result.size();
	}

	@Override
	public MainListFragment getItem(int position) {
		MainListFragment fragment = list.get(position);
		if (fragment == null) {
			fragment = new MainListFragment();
			fragment.setRankingRule(result.get(position));
			list.put(position, fragment);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		// Drops the cached fragment so the next getItem for this position builds a fresh one with
		// the rule then at that index.
		list.remove(position);
	}

	public void setRanking(ArrayList<RankingRule> result) {
		this.result = result;
		notifyDataSetChanged();
	}

	private final SparseArray<MainListFragment> list = new SparseArray<MainListFragment>();

	private ArrayList<RankingRule> result;
}
