/*
 * Binds each CompositionList item to a chorus row. A new row is inflated and its views are cached
 * in a ChorusItemHolder stored as the view tag, while a recycled row reuses that holder. The cover
 * image is loaded from songPath made absolute, and the title gets a trailing video icon unless
 * mediaType is "0".
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.fenteria.mystyle.utils.TimeFormatter;
import com.obtazo.library.abs.BaseListAdapter;
import com.obtazo.library.util.DisplayUtil;

public final class ChorusListAdapter2 extends BaseListAdapter<CompositionList> {
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ChorusItemHolder holder = null;
		if (view ==null) {
			view = View.inflate(parent.getContext(), R.layout.item_chorus, null);
			holder = new ChorusItemHolder();
			holder.title = (TextView) view.findViewById(R.id.chorus_title);
			holder.nickName = (TextView) view.findViewById(R.id.item_chorus_nickName);
			holder.icon = (ImageView) view.findViewById(R.id.item_chorus_portrait);
			holder.date = (TextView) view.findViewById(R.id.item_chorus_composition_time);
			view.setTag(holder);
		} else {
			holder = (ChorusItemHolder) view.getTag();
		}
		CompositionList entity = getItems().get(position);
		String imageUrl = ImageUrlUtils.ensureAbsoluteUrl(entity.songPath);
		loadImage(holder.icon, position, imageUrl, R.drawable.default_portrait);
		holder.title.setText(entity.songName);
		// A null or any non-"0" mediaType gets the icon. Clearing the drawables in the "0" branch
		// matters because a recycled row may still carry the icon.
		if ("0".equals(entity.mediaType)) {
			holder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		} else {
			// The padding is in pixels, converted from 5 dp so the gap looks the same at any
			// screen density.
			holder.title.setCompoundDrawablePadding(DisplayUtil.dpToPxInt(5.0F));
			holder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, parent
					.getContext().getResources().getDrawable(R.drawable.composition_vedio), null);
		}
		holder.nickName.setText(entity.nickName);
		
		holder.date.setText(TimeFormatter.formatTimestamp(entity.uploadDate));
		return view;
	}

}
