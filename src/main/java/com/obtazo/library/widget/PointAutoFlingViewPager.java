/*
 * Stacks a full-size auto-flinging pager under a dot row held 8dp above the bottom edge, and keeps
 * the dots in step with it. Setting an adapter moves the data observer to it, gives it to the
 * pager and redraws the dots. Later data changes redraw the dots through the observer, and page
 * selections move the selected dot. Pager positions are folded onto the adapter's real count with
 * a modulo, so a pager offering more positions than real pages still maps each position onto a
 * dot.
 */
package com.obtazo.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.obtazo.library.abs.AbsPagerAdapter;
import com.obtazo.library.util.DisplayUtil;

/**
 * A banner: an AutoFlingViewPager with a row of dots along its bottom, one dot for each distinct
 * page, the current one selected.
 */
public class PointAutoFlingViewPager extends FrameLayout {

	private AutoFlingViewPager viewPager;
	private PointLay pointLay;
	private AbsPagerAdapter adapter;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			updatePoints();
		}
	};

	public PointAutoFlingViewPager(Context context) {
		super(context);
		init();
	}

	public PointAutoFlingViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		viewPager = new AutoFlingViewPager(getContext());
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pointLay = new PointLay(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = DisplayUtil.dpToPxInt(8);
		addView(pointLay, lp);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With 3 real pages, position 7 selects dot 7 % 3 = 1; with no adapter or no real
				// pages the dots stay as they are, which also avoids a modulo by zero.
				int count = adapter == null ? 0 : adapter.getRealCount();
				if (count > 0) {
					pointLay.setCurrentIndex(position % count);
				}
			}
		});
	}

	public void setAdapter(AbsPagerAdapter adapter) {
		// Detached first, so changes in a replaced adapter no longer redraw these dots.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		viewPager.setAdapter(adapter);
		updatePoints();
	}

	private void updatePoints() {
		int count = adapter == null ? 0 : adapter.getRealCount();
		pointLay.setCount(count);
		if (count > 0) {
			pointLay.setCurrentIndex(viewPager.getCurrentItem() % count);
		}
	}

	public AutoFlingViewPager getViewPager() {
		return viewPager;
	}

	public PointLay getPointLay() {
		return pointLay;
	}
}
