/*
 * Supplies ranking pages to a ViewPager: page 0 is a RankingMainFragment and each later page a
 * RankingNames fragment bound to one ranking rule. The page count is one more than the rule list,
 * and setRules swaps the list and notifies the pager.
 */
package com.fenteria.mystyle.ui.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.ViewGroup;

import com.fenteria.mystyle.model.RankingRule;
import com.fenteria.mystyle.ui.feed.RankingMainFragment;
import com.fenteria.mystyle.ui.feed.RankingNames;
import com.obtazo.library.abs.BaseFragmentPagerAdapter;
import com.obtazo.library.abs.BaseStateFragment;

import java.util.ArrayList;

public final class RankingPagerAdapter extends BaseFragmentPagerAdapter {
	
	private ArrayList<RankingRule> rules;

	public RankingPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment createFragment(int position) {
		BaseStateFragment fragment = null;
		switch (position) {
		case 0:
			fragment = new RankingMainFragment();
			break;
		default:
			fragment = new RankingNames();
			break;
		}
		return fragment;
	}
	
	@Override
	public Fragment getFragment(ViewGroup container, int position) {
		// The rule is assigned each time the fragment is fetched, shifted by one for the main
		// page: page 3 takes rules.get(2).
		Fragment fragment = super.getFragment(container, position);
		if (fragment instanceof RankingNames) {
			((RankingNames)fragment).setRankingRule(rules.get(position - 1));
		}
		return fragment;
	}
	
	public void setRules(ArrayList<RankingRule> rules) {
		this.rules = rules;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Null rules still leave the main page, giving 1 page; 4 rules give 5.
		return rules == null ? 1 : rules.size() + 1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return getFragment(container, position);
	}
}
