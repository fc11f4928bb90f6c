/*
 * Fills the props box grid with each prop's name, price and small image, in cells a quarter of the
 * screen wide. It reuses the shop item layout and StoreHolder, recycling rows through the view's
 * tag. Only PropsBox items are bound, so any other item leaves a recycled cell showing its old
 * contents.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.im.adapter.StoreHolder;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.box.PropsBox;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.obtazo.library.abs.BaseListAdapter;
import com.obtazo.library.abs.BaseModel2;
import com.obtazo.library.image.ImageLoader;
import com.obtazo.library.util.DisplayUtil;

/**
 * 
 * K歌房道具箱Adapter
 * 
 * 
 */
public class PropsBoxAdapter extends BaseListAdapter<BaseModel2> {

	/**
	 * The cell width is the screen width divided by four, with no margin subtracted.
	 */
	private AbsListView.LayoutParams itemLayoutParams = new AbsListView.LayoutParams(DisplayUtil.getScreenWidth() / 4,
			AbsListView.LayoutParams.WRAP_CONTENT);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StoreHolder h = null;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.inflate_commodity_item, null);
			convertView.setLayoutParams(itemLayoutParams);
			h = new StoreHolder();
			h.icon = (ImageView) convertView.findViewById(R.id.headImageView);
			h.title = (TextView) convertView.findViewById(R.id.commodityNameView);
			h.subtitle = (TextView) convertView.findViewById(R.id.priceView);

			convertView.setTag(h);
		} else {
			h = (StoreHolder) convertView.getTag();
		}

		if (getItemAt(position) instanceof PropsBox) {
			PropsBox c = (PropsBox) getItemAt(position);
			h.title.setText(c.name);
			// The price is the unit price followed by the 钻 suffix; for example, 5 gives "5钻".
			h.subtitle.setText(c.unitPrice + "钻");
			// Loads minImageUrl, made absolute first, with default_icon shown as the placeholder.
			ImageLoader.display(h.icon, ImageUrlUtils.ensureAbsoluteUrl(c.minImageUrl), R.drawable.default_icon);
		}
		return convertView;
	}

}
