/*
 * Renders PointInfoModel entries as list rows showing a title, an address and a distance, reusing
 * recycled rows through a tagged holder. Each row is coloured by the item's isSelected flag: a
 * highlight background with dark text when selected, and a dark background with grey and white
 * text otherwise.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.PointInfoModel;
import com.obtazo.library.abs.AbsAdapter;

public final class MapPOIAdapter extends AbsAdapter<PointInfoModel> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Child lookups happen once, when a row is inflated; a recycled row gets its holder back
		// from the tag.
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_map_poi, null);
			holder = new Holder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		PointInfoModel item = getItem(position);
		holder.tv_title.setText(item.name);

		holder.tv_address.setText(item.address);
		// distanceStr is shown as given; no formatting happens here.
		holder.tv_distance.setText(item.distanceStr);
		// Both branches set the background and all three text colours, so a recycled row that was
		// highlighted does not keep those colours when bound to an unselected item.
		if (item.isSelected) {
			convertView.setBackgroundColor(parent.getResources().getColor(R.color.txtcolor50fcbd));
			holder.tv_address.setTextColor(parent.getResources().getColor(R.color.txtcolor050505));
			holder.tv_distance.setTextColor(parent.getResources().getColor(R.color.txtcolor050505));
			holder.tv_title.setTextColor(parent.getResources().getColor(R.color.txtcolor050505));
		} else {
			convertView.setBackgroundColor(parent.getResources().getColor(R.color.txtcolor1d1d26));
			holder.tv_address.setTextColor(parent.getResources().getColor(R.color.txtcolor8a8aa2));
			holder.tv_distance.setTextColor(parent.getResources().getColor(R.color.txtcolor8a8aa2));
			holder.tv_title.setTextColor(parent.getResources().getColor(R.color.white));
		}
		return convertView;
	}

	private static final class Holder {
		public TextView tv_title;
		public TextView tv_address;
		public TextView tv_distance;
	}

}
