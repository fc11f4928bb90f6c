/*
 * Shows a list of pictures as ViewPager pages, each an ImageView whose image is loaded
 * asynchronously from the picture's file path. Views removed in destroyItem go into a pool that
 * instantiateItem draws from before it creates new ones, so paging reuses views instead of
 * allocating one per page.
 */
package com.fenteria.mystyle.ui.adapter.photoalbum;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenteria.mystyle.ui.photoalbum.choosepictures.Picture;
import com.obtazo.library.abs.AbsPagerAdapter;
import com.obtazo.library.manager.AsyncImageManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AlbumViewPagerAdapter extends AbsPagerAdapter {

	private final Set<ImageView> views = new HashSet<ImageView>();
	private List<Picture> list;

	@Override
	public int getCount() {
		return null == list ? 0 : list.size();
	}

	/**
	 * @param list
	 *            the list to set
	 */
	public void setList(List<Picture> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		final ImageView imageView = (ImageView) object;
		container.removeView(imageView);
		views.add(imageView);
	}

	@Override
	public ImageView instantiateItem(ViewGroup container, int position) {
		final ImageView imageView;
		if (views.isEmpty()) {
			imageView = new ImageView(container.getContext());
		} else {
			// Any pooled view will do, because it is re-tagged and given a new image below;
			// removing it from the pool keeps one view from being attached to two pages.
			imageView = views.iterator().next();
			views.remove(imageView);
		}
		imageView.setTag(position);
		AsyncImageManager.loadFromSdcard(imageView, getItem(position));
		container.addView(imageView);
		return imageView;
	}

	public String getItem(int position) {
		return list != null ? list.get(position).picPath : null;
	}

}
