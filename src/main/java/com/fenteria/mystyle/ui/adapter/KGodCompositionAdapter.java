/*
 * Lays out compositions in a three-column grid, each cell showing a cover, the song name, a play
 * count and a selection mark. While binding, the item whose compositionId equals the held uid is
 * flagged selected and stored in the public selected field. That field is therefore filled only
 * after the matching row has been bound.
 */
package com.fenteria.mystyle.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.kshen.CompositionShortModel;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.util.DipUtil;

public class KGodCompositionAdapter extends AbsAdapter<CompositionShortModel> {

	public CompositionShortModel selected;

	private String uid;

	public KGodCompositionAdapter(String uid) {
		this.uid = uid;
	}

	/**
	 * Cover height is the screen width less 36dp of gaps, split three ways; e.g. a 1080px screen
	 * at 3x density gives (1080 - 108) / 3 = 324px.
	 */
	private int width = (DipUtil.getScreenWidth() - DipUtil.getIntDip(12 * 3)) / 3;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(parent.getContext(), R.layout.item_composition_grid, null);
			holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
			holder.img_selected = convertView.findViewById(R.id.img_selected);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_play_count = (TextView) convertView.findViewById(R.id.tv_play_count);
			ViewGroup.LayoutParams lp = holder.img_head.getLayoutParams();
			lp.height = width;
			holder.img_head.requestLayout();
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		CompositionShortModel composition = getItem(position);
		loadImage(holder.img_head, position, composition.frontCover, R.drawable.icon_defaultuser);
		// This adapter only ever sets isSelected and never clears it, so flags left on other items
		// still show the mark.
		if (!TextUtils.isEmpty(uid) && uid.equals(composition.compositionId)) {
			composition.isSelected = true;
			selected = composition;
		}
		if (composition.isSelected) {
			holder.img_selected.setVisibility(View.VISIBLE);
		} else {
			holder.img_selected.setVisibility(View.GONE);
		}
		holder.tv_name.setText(composition.songName);
		holder.tv_play_count.setText("播放" + composition.listenCount + "次");
		return convertView;
	}

	private final class Holder {

		public ImageView img_head;

		public View img_selected;

		public TextView tv_name;

		public TextView tv_play_count;
	}

	/**
	 * Does not refresh the grid; the new value takes effect on the next bind.
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

}
