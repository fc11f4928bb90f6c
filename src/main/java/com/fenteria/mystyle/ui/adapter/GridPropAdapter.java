/*
 * Binds a four-column grid of purchasable props. Each cell is inflated once, sized to a quarter of
 * the screen width, and caches its views in a holder borrowed from the IM gift grid adapter, so
 * recycled cells skip the view lookups. Only PropsBox items are drawn, with their name, unit price
 * and an asynchronously loaded thumbnail.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.im.adapter.ImGridGiftAdapter;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.box.PropsBox;
import com.fenteria.mystyle.utils.FileUtil;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.abs.AbsModel;
import com.obtazo.library.manager.AsyncImageManager;
import com.obtazo.library.util.DipUtil;

public final class GridPropAdapter extends AbsAdapter<AbsModel> {

	/**
	 * One LayoutParams object, computed once per adapter, is shared by every new cell and gives
	 * each cell a quarter of the screen width, e.g. 270px on a 1080px-wide screen.
	 */
	private AbsListView.LayoutParams params = new AbsListView.LayoutParams(
			DipUtil.getScreenWidth() / 4, AbsListView.LayoutParams.WRAP_CONTENT);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ImGridGiftAdapter.GiftViewHold viewHold = null;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.room_pop_gift_item, null);
			convertView.setLayoutParams(params);
			viewHold = new ImGridGiftAdapter.GiftViewHold();

			viewHold.giftThumb = (ImageView) convertView.findViewById(R.id.gift_thumb);
			viewHold.tvGiftName = (TextView) convertView.findViewById(R.id.gift_name);
			viewHold.tvGiftPrice = (TextView) convertView.findViewById(R.id.gift_price);

			convertView.setTag(viewHold);
		} else {
			viewHold = (ImGridGiftAdapter.GiftViewHold) convertView.getTag();
		}
		// An item of any other type leaves the cell showing whatever it was inflated or last bound
		// with.
		if (getItem(position) instanceof PropsBox) {
			PropsBox prop = (PropsBox) getItem(position);
			viewHold.tvGiftName.setText(prop.name);
			viewHold.tvGiftPrice.setText(prop.unitPrice + "钻");

			AsyncImageManager.downloadAsync(viewHold.giftThumb, FileUtil.getMediaUrl(prop.minImageUrl),
					R.drawable.icon_defaultuser);
		}
		return convertView;
	}
}
