/*
 * Callback taking the ViewPager and a page position.
 */
package com.obtazo.library.widget;

import android.support.v4.view.ViewPager;

public interface PageSelectionListener {

    void onPageChanged(ViewPager pager, int position);

}
