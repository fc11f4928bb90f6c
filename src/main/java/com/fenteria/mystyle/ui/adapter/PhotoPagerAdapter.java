/*
 * Feeds a pager with one image view per photo and reuses the views the pager discards. destroyItem
 * detaches a page and puts its view in a pool. createPhotoView takes any pooled view, or builds a
 * new clickable one, then starts loading the photo's absolute url into it and attaches it to the
 * pager.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.Photo;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.obtazo.library.image.ImageLoader;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class PhotoPagerAdapter extends com.obtazo.library.abs.AbsPagerAdapter {
	/**
	 * Pool of detached page views; because it is a HashSet, the view taken back is whichever one
	 * its iterator yields first.
	 */
	private Set<ImageView> recycledViews = new HashSet<ImageView>();
	private List<Photo> photos;

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		ImageView view = (ImageView) object;
		container.removeView(view);
		recycledViews.add(view);
	}

	@Override
	public int getCount() {
		// With no list set, the pager shows zero pages.
		return photos == null ? 0 : photos.size();
	}

	@Override
	public Object instantiateItem(ViewGroup pager, int position) {
		return createPhotoView(pager, position);
	}

	public Photo getPhoto(int position) {
		return photos != null ? photos.get(position) : null;
	}

	public void setPhotos(List<Photo> photos) {
		this.photos = photos;
		notifyDataSetChanged();
	}

	public ImageView createPhotoView(ViewGroup pager, int position) {
		ImageView view;
		if (recycledViews.isEmpty()) {
			view = new ImageView(pager.getContext());
			view.setClickable(true);
		} else {
			view = recycledViews.iterator().next();
			recycledViews.remove(view);
		}

		Photo photo = getPhoto(position);
		String remoteUrl = ImageUrlUtils.ensureAbsoluteUrl(photo.photoPath);
		ImageLoader.display(view, remoteUrl, R.drawable.list_default_bg);
		pager.addView(view);

		return view;
	}

}
