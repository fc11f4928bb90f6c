/*
 * Pages through a list of drawable resource ids, one full-size image per page, reusing ImageViews
 * between pages. destroyItem puts a removed view into the views pool and instantiateItem takes
 * from that pool before creating a new one. Only the last page responds to clicks, starting
 * MainActivity and finishing the current activity.
 */
package com.fenteria.mystyle.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenteria.mystyle.ui.MainActivity;
import com.obtazo.library.abs.AbsPagerAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class LoadingViewPagerAdapter extends AbsPagerAdapter implements View.OnClickListener {
	private List<Integer> list;

	/**
	 * Holds views removed by destroyItem until instantiateItem reuses them.
	 */
	private Set<ImageView> views;

	public LoadingViewPagerAdapter() {
		super();
		views = new HashSet<ImageView>();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public void setList(List<Integer> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getItem(int position) {
		// Returns 0 when no list is set, though getCount is then 0 and pages are not requested.
		return list == null ? 0 : list.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		ImageView iv = (ImageView) object;
		container.removeView(iv);
		views.add(iv);
	}

	@Override
	public ImageView instantiateItem(ViewGroup container, int position) {
		ImageView iv;
		if (views.isEmpty()) {
			iv = new ImageView(container.getContext());
			iv.setClickable(true);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			iv = views.iterator().next();
			views.remove(iv);
		}
		// The listener must be cleared on other pages because a pooled view may still carry it
		// from the last page.
		if (position == getCount() - 1) {
			iv.setOnClickListener(this);
		} else {
			iv.setOnClickListener(null);
		}
		iv.setImageResource(getItem(position));
		container.addView(iv);
		return iv;
	}

	@Override
	public void onClick(View v) {
		// The view's context comes from the pager's container, which is assumed to be an Activity
		// here.
		Activity activity = (Activity) v.getContext();
		activity.startActivity(new Intent(activity, MainActivity.class));
		activity.finish();
	}
}
