package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.Gift;
import com.obtazo.library.abs.AbsAdapter;

/**
 * Received gifts: one cell per gift with its picture, name and count. The likes entry that the
 * gift-tops tasks put first carries the label in imageMin instead of a picture, so it shows no
 * image.
 */
public final class GiftGridAdapter extends AbsAdapter<Gift> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_gift_grid, null);
			holder = new Holder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.gift_thumb);
			holder.nameView = (TextView) convertView.findViewById(R.id.gift_name);
			holder.numView = (TextView) convertView.findViewById(R.id.gift_num);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Gift gift = getItem(position);
		if (gift.imageMin != null && gift.imageMin.equals(gift.shortName)) {
			holder.imageView.setImageDrawable(null);
		} else {
			loadImage(holder.imageView, position, gift.imageMin, 0);
		}
		holder.nameView.setText(gift.shortName);
		holder.numView.setText("x" + gift.num);
		return convertView;
	}

	private static final class Holder {
		ImageView imageView;
		TextView nameView, numView;
	}
}
