/*
 * Shows a list of drawable resource ids as pages of center-cropped images. destroyItem puts
 * removed ImageViews into a pool, and createPageView takes views from that pool before it creates
 * new ones. setResourceIds replaces the list and refreshes the pager, and getCount follows the
 * size of that list. Only the last page gets a click listener; clicking it starts MainActivity and
 * finishes the hosting activity.
 */
package com.fenteria.mystyle.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenteria.mystyle.ui.MainActivity;
import com.obtazo.library.abs.BasePagerAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 图片翻页Adapter,点击最后一页进入主界面
 * 
 * 
 */
public final class BannerPagerAdapter extends BasePagerAdapter implements View.OnClickListener {

	private List<Integer> resourceIds;

	/**
	 * Holds page views that destroyItem has removed. createPageView takes any one of them before
	 * it inflates a new ImageView.
	 */
	private Set<ImageView> recycledViews = new HashSet<ImageView>();

	public BannerPagerAdapter() {
		super();
	}

	public int getResourceId(int position) {
		// Returns 0 when no list has been set. In that case getCount is also 0, so the pager never
		// asks for a position.
		return (resourceIds != null) ? resourceIds.get(position) : 0;
	}

	public ImageView createPageView(ViewGroup container, int position) {
		ImageView pageView;
		if (recycledViews.isEmpty()) {
			pageView = new ImageView(container.getContext());
			pageView.setClickable(true);
			pageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			// A pooled view keeps the clickable flag and scale type it was given when it was first
			// created, so only the listener and image need resetting.
			pageView = recycledViews.iterator().next();
			recycledViews.remove(pageView);
		}

		// The listener is set or cleared on every bind because a recycled view may have been the
		// last page before. For example, with 3 ids only position 2 is clickable.
		if (position == getCount() - 1)
			pageView.setOnClickListener(this);
		else
			pageView.setOnClickListener(null);
		int resId = getResourceId(position);
		pageView.setImageResource(resId);
		container.addView(pageView);
		return pageView;
	}

	public void setResourceIds(List<Integer> resIds) {
		this.resourceIds = resIds;
		notifyDataSetChanged();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		ImageView imageView = (ImageView) view;
		container.removeView(imageView);
		// The view goes back into the pool, so it can be reused for any later position.
		recycledViews.add(imageView);
	}

	@Override
	public int getCount() {
		return resourceIds == null ? 0 : resourceIds.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return createPageView(container, position);
	}

	@Override
	public void onClick(View v) {
		// The view's context is cast to Activity, so the pager must be inflated with an Activity
		// context.
		final Activity ownerActivity = (Activity) v.getContext();
		// 点击最后一页时进入主界面并关闭当前页面
		Intent intent = new Intent(ownerActivity, MainActivity.class);
		ownerActivity.startActivity(intent);
		ownerActivity.finish();
	}
}
