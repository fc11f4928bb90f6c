/*
 * Callback that receives a ViewPager together with a page position.
 */
package com.obtazo.library.widget;

import android.support.v4.view.ViewPager;

public interface OnViewPagerChangeListener {

	void onViewPagerChanged(ViewPager viewPager, int pos);
}
