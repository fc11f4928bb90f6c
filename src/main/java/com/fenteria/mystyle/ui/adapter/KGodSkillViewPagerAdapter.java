package com.fenteria.mystyle.ui.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.fenteria.mystyle.model.CityModel;
import com.fenteria.mystyle.ui.fragment.KGodSkillRankFragment;

/**
 * One ranking page of a skill's K-gods per ranking type (the request's "type", 0 to 2); the city
 * is passed on to every page the pager holds, also to pages it takes later or gets back from the
 * system.
 */
public final class KGodSkillViewPagerAdapter extends FragmentPagerAdapter {

	private static final String[] TITLES = { "接单", "评分", "附近" };

	private final String skillId;
	private final KGodSkillRankFragment[] fragments = new KGodSkillRankFragment[TITLES.length];
	private CityModel city;

	public KGodSkillViewPagerAdapter(FragmentManager fm, String skillId) {
		super(fm);
		this.skillId = skillId;
	}

	@Override
	public Fragment getItem(int position) {
		if (fragments[position] == null) {
			fragments[position] = new KGodSkillRankFragment(skillId, position);
		}
		return fragments[position];
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		fragments[position] = (KGodSkillRankFragment) super.instantiateItem(container, position);
		fragments[position].setCity(city);
		return fragments[position];
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

	public void setCity(CityModel city) {
		this.city = city;
		for (KGodSkillRankFragment fragment : fragments) {
			if (fragment != null) {
				fragment.setCity(city);
			}
		}
	}
}
