/*
 * Fills a grid of playback-control buttons from menu items. Each new cell caches its icon and
 * label in a holder stored as the view's tag. Each bind sets the icon's background from the item's
 * resource id and the label from the item name.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.VodMenuItem;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.abs.AbsModel;

public class GridVODControlAdapter extends AbsAdapter<AbsModel> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.layout_vod_panel_control_item, null);
			holder = new viewHolder();
			holder.setIvControlThumb((ImageView) convertView.findViewById(R.id.iv_control_thumb));
			holder.setTvControlName((TextView) convertView.findViewById(R.id.tv_control_name));
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		// Every item is cast to VodMenuItem, so the list may hold only that type even though the
		// adapter's type parameter is the wider AbsModel.
		VodMenuItem item = (VodMenuItem) getItem(position);
		holder.getIvControlThumb().setBackgroundResource(item.getResId());
		holder.getTvControlName().setText(item.getItemName());

		return convertView;
	}

	/**
	 * Holds the two looked-up views of one cell so a recycled cell can reuse them.
	 */
	static class viewHolder {
		TextView tvControlName;
		ImageView ivControlThumb;

		public TextView getTvControlName() {
			return tvControlName;
		}

		public void setTvControlName(TextView tvControlName) {
			this.tvControlName = tvControlName;
		}

		public ImageView getIvControlThumb() {
			return ivControlThumb;
		}

		public void setIvControlThumb(ImageView ivControlThumb) {
			this.ivControlThumb = ivControlThumb;
		}
	}
}
