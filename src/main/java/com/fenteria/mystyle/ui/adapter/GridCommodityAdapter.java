/*
 * Shows store commodities in a four-column grid, reusing the gift-item layout and view holder of
 * the IM gift grid. Each cell's width is a quarter of the screen width, computed once per adapter
 * instance.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.im.adapter.ImGridGiftAdapter;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.box.Commodity;
import com.fenteria.mystyle.utils.FileUtil;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.abs.AbsModel;
import com.obtazo.library.manager.AsyncImageManager;
import com.obtazo.library.util.DipUtil;

public class GridCommodityAdapter extends AbsAdapter<AbsModel> {

	private AbsListView.LayoutParams params;

	{
		int width = DipUtil.getScreenWidth() / 4;
		params = new AbsListView.LayoutParams(width, AbsListView.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ImGridGiftAdapter.GiftViewHold viewHold;
		if (view == null) {
			view = View.inflate(parent.getContext(), R.layout.room_pop_gift_item, null);
			view.setLayoutParams(params);
			viewHold = new ImGridGiftAdapter.GiftViewHold();
			viewHold.giftThumb = (ImageView) view.findViewById(R.id.gift_thumb);
			viewHold.tvGiftName = (TextView) view.findViewById(R.id.gift_name);
			viewHold.tvGiftPrice = (TextView) view.findViewById(R.id.gift_price);
			view.setTag(viewHold);
		} else {
			viewHold = (ImGridGiftAdapter.GiftViewHold) view.getTag();
		}
		// Only Commodity items are filled in. Any other AbsModel leaves the cell's views as they
		// were, including text from a recycled cell.
		AbsModel abs = getItem(position);
		if (abs instanceof Commodity) {
			Commodity commodity = (Commodity) abs;
			viewHold.tvGiftName.setText(commodity.name);
			// The stored amount is divided by 100 for display, so it is kept in units a hundred
			// times smaller than 元.
			viewHold.tvGiftPrice.setText(commodity.rmb / 100 + "元");
			AsyncImageManager.downloadAsync(viewHold.giftThumb, FileUtil.getMediaUrl(commodity.image), R.drawable.icon_defaultuser);
		}
		return view;
	}

}
