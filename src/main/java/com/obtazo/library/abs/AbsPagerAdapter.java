package com.obtazo.library.abs;

import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter whose pages are the views that instantiateItem adds to the pager.
 */
public abstract class AbsPagerAdapter extends BasePagerAdapter {

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
