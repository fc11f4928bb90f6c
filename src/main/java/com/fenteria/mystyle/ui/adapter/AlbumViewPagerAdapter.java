/*
 * Pages through a list of Photo items with one ImageView per page, and opens a full image screen
 * when a page is tapped. Views removed in destroyItem are kept in a set and reused by
 * instantiateItem, so a new ImageView is created only when that set is empty.
 */
package com.fenteria.mystyle.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.Photo;
import com.fenteria.mystyle.ui.FenteriaImageActivity;
import com.fenteria.mystyle.utils.FileUtil;
import com.obtazo.library.abs.AbsPagerAdapter;
import com.obtazo.library.manager.AsyncImageManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 专辑页：list horizontal. 换页
 */
public final class AlbumViewPagerAdapter extends AbsPagerAdapter implements View.OnClickListener{

	/**
	 * Pool of detached page views waiting to be reused. Each one already carries this adapter as
	 * its click listener.
	 */
	private final Set<ImageView> views = new HashSet<ImageView>();
	private List<Photo> list;

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	/**
	 * Replaces the list reference and notifies the pager so the pages are rebuilt.
	 */
	public void setList(List<Photo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		ImageView imageView = (ImageView) object;
		container.removeView(imageView);
		views.add(imageView);
	}

	@Override
	public ImageView instantiateItem(ViewGroup container, int position) {

		ImageView imageView;
		if (views.isEmpty()) {
			imageView = new ImageView(container.getContext());
			imageView.setOnClickListener(this);
		} else {

			imageView = views.iterator().next();
			views.remove(imageView);
		}
		// The position tag is rewritten on every reuse so that onClick resolves the photo
		// currently shown.
		imageView.setTag(position);

		Photo item = getItem(position);
		 AsyncImageManager.downloadAsync(imageView, FileUtil.getMediaUrl(item.photoPath), R.drawable.list_default_bg);
		container.addView(imageView);
		return imageView;

	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		
		Intent intent = new Intent(v.getContext(), FenteriaImageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		// Passes the photo's media URL under the "image_big" key.
		intent.putExtra("image_big", FileUtil.getMediaUrl(getItem(position).photoPath));  
		v.getContext().startActivity(intent); 
		
	}

	public Photo getItem(int position) {
		return list != null ? list.get(position) : null;
	}
}
