/*
 * Fills the shop grid with each item's name, price and image, in cells a quarter of the screen
 * wide. Rows are recycled through a StoreHolder kept in the view's tag. Only Commodity items are
 * bound; any other BaseModel2 leaves a recycled cell showing its previous contents.
 */
package com.fenteria.mystyle.ui.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.im.adapter.StoreHolder;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.box.Commodity;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.obtazo.library.abs.BaseListAdapter;
import com.obtazo.library.abs.BaseModel2;
import com.obtazo.library.image.ImageLoader;
import com.obtazo.library.util.DisplayUtil;

/**
 * 
 * K歌商铺商品列表Adapter
 * 
 * 
 */
public class CommodityGridAdapter extends BaseListAdapter<BaseModel2> {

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
			// Layout params are set only when the row is inflated; recycled rows keep the ones
			// they already have.
			convertView.setLayoutParams(itemLayoutParams);
			h = new StoreHolder();
			h.icon = (ImageView) convertView.findViewById(R.id.headImageView);
			h.title = (TextView) convertView.findViewById(R.id.commodityNameView);
			h.subtitle = (TextView) convertView.findViewById(R.id.priceView);

			convertView.setTag(h);
		} else {
			h = (StoreHolder) convertView.getTag();
		}

		if (getItemAt(position) instanceof Commodity) {
			Commodity c = (Commodity) getItemAt(position);
			h.title.setText(c.name);
			// The price is the unit price followed by the 钻 suffix; for example, 30 becomes "30钻".
			h.subtitle.setText(c.unitPrice + "钻");
			// Logs the resolved image URL at error level each time a row is bound.
			Log.e("GridCommodityAdapter", "image----> " + ImageUrlUtils.ensureAbsoluteUrl(c.image));
			// The image path is made absolute before loading, and default_icon is shown as the
			// placeholder.
			ImageLoader.display(h.icon, ImageUrlUtils.ensureAbsoluteUrl(c.image), R.drawable.default_icon);
		}
		return convertView;
	}
}
