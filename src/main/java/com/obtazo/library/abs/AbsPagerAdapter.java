package com.obtazo.library.abs;

import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter whose pages are the views that instantiateItem adds to the pager.
 */
public abstract class AbsPagerAdapter extends BasePagerAdapter {

	/** The number of distinct pages; an endless pager repeats them over getCount. */
	public int getRealCount() {
		return getCount();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
