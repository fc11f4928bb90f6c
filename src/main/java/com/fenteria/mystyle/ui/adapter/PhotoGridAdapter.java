/*
 * Fills the album grid with one square cell per photo, followed by one extra cell at the end. The
 * extra cell shows an add icon when the logged-in user owns the album (their uid equals the one
 * given to the constructor) and a "more" icon otherwise. getCount, getItemViewType and getView
 * agree on this layout: the last position is always the extra cell and every earlier one is a
 * photo. In select mode, selected photos show an overlay mark.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.Photo;
import com.fenteria.mystyle.utils.FileUtil;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.util.DipUtil;

/**
 * 专辑页：list grid  badge
 */
public final class PhotoGridAdapter extends AbsAdapter<Photo> {

	private String uid = "";

	/**
	 * Cell side is a quarter of the screen width as DipUtil reports it; for example, 1080 >> 2 =
	 * 270.
	 */
	private int width = DipUtil.getScreenWidth()>>2;
	
	/**
	 * While set, photos whose isSelected is true show the img_selected overlay; otherwise every
	 * overlay stays invisible.
	 */
	public boolean selectMode;

	public PhotoGridAdapter(String uid) {
		super();

		// Owner of the album, compared with the logged-in user's uid to choose the extra cell's
		// icon.
		this.uid = uid;
	}

	/**
	 * Drops the photos whose uid is among the comma-separated ids.
	 */
	public void removeByIds(String ids) {
		List<Photo> items = getItems();
		if (ids == null || items == null)
			return;
		// Matching is on whole ids after splitting on commas: "a,b" removes photos with uid a or b
		// but not ab. No notifyDataSetChanged is made here, so the caller refreshes the grid.
		List<String> removed = Arrays.asList(ids.split(","));
		for (Iterator<Photo> it = items.iterator(); it.hasNext();) {
			if (removed.contains(it.next().uid))
				it.remove();
		}
	}

	@Override
	public int getCount() {
		// The extra cell is counted too, so an album with no photos still shows one cell.
		return super.getCount() + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);
		Holder holder;
		{
			if (convertView == null) {
				// Both layouts must hold img_head and img_selected, as the holder below reads
				// both.
				switch (type) {
				case 0:
					convertView = View.inflate(parent.getContext(), R.layout.item_album_grid, null);
					break;
				case 1:
					convertView = View.inflate(parent.getContext(), R.layout.item_album_grid2, null);
					break;
				}

				holder = new Holder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.img_head);
				holder.img_selected = (ImageView) convertView.findViewById(R.id.img_selected);
				ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
				params.width = params.height = width;
				holder.imageView.requestLayout();
				convertView.setTag(holder);

			} else {
				holder = (Holder) convertView.getTag();
			}
		}

		switch (type) {
		case 0:
			Photo photo = getItem(position);
			if (selectMode && photo.isSelected) {
				holder.img_selected.setVisibility(View.VISIBLE);
			} else {
				holder.img_selected.setVisibility(View.INVISIBLE);
			}
			String imagepath = photo.photoPath;
			 loadImage(holder.imageView, position,
			 FileUtil.getMediaUrl(imagepath, FileUtil.PhotoSize.normal),
			 R.drawable.icon_defaultuser);
			break;
		
		case 1:
			
			if (Constants.getUser()!=null && Constants.getUser().uid.equals(uid)) {
				holder.imageView.setImageResource(R.drawable.album_icon_add);
			}else {
				holder.imageView.setImageResource(R.drawable.album_icon_more3);
			}
			holder.img_selected.setVisibility(View.INVISIBLE);
			break;
		}

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// With 5 photos, getCount() is 6; positions 0 to 4 are photos and position 5 is the extra
		// cell.
		return position == getCount() - 1 ? 1 : 0;
	}

	public final static class Holder {
		public ImageView imageView;
		public ImageView img_selected;
	}

}
