/*
 * Grid adapter that shows a fixed array of drawable resources as fixed-size, centered images. Each
 * image carries its one-based position as a tag. A click forwards that tag to whichever activity
 * ActivityMgr reports as current, if that activity implements OnGridviewClick.
 */
package com.fenteria.mystyle.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenteria.mystyle.ActivityMgr;
import com.fenteria.mystyle.R;

public class MGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private int[] mImageResIds;

	public MGridViewAdapter(Context ctx, int[] imageResIds) {
		mImageResIds = imageResIds;
		mContext = ctx;
	}

	@Override
	public int getCount() {
		return mImageResIds.length;
	}

	@Override
	public Object getItem(int position) {
		// Items are identified only by position; the resource array is used just for drawing.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Recycled views are the FrameLayouts built below, and the ImageView is found again
		// through the icon2 id given to it on creation.
		FrameLayout layout = (FrameLayout) convertView;
		final ImageView imageView;
		if (layout == null) {
			imageView = new ImageView(mContext);
			imageView.setId(android.R.id.icon2);
			layout = new FrameLayout(mContext);
			// The image size comes from the main grid item dimensions, centered inside the cell.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					(int) mContext
							.getResources()
							.getDimension(
									R.dimen.main_grid_item_width),
					(int) mContext
							.getResources()
							.getDimension(
									R.dimen.main_grid_item_height));
			params.gravity = Gravity.CENTER;
			layout.addView(imageView, params);
		} else {
			imageView = (ImageView) layout
					.findViewById(android.R.id.icon2);
		}
		imageView.setImageResource(mImageResIds[position]);
		// The tag is one-based, e.g. the first image reports 1 to ongridclick.
		imageView.setTag(position + 1);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// A new listener is set on every bind, replacing the one from the view's previous
		// position.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Activity act = ActivityMgr.getInstance()
						.getCurrentActivity();
				// Clicks are dropped when the current activity does not implement OnGridviewClick.
				if (act instanceof OnGridviewClick) {
					((OnGridviewClick) act).ongridclick(v.getTag());
				}
			}
		});

		return layout;
	}

	public interface OnGridviewClick {
		public void ongridclick(Object view);
	}

}
