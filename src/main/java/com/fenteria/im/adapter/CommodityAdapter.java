/*
 * Backs a store grid whose first cell is a fixed free gift and whose later cells show the
 * adapter's commodity list, shifted by one position. The constructor starts a task to fetch the
 * user's free count when a logged-in user has a non-empty uid, and passes this adapter to the
 * task's callback. getView reads the shared static AppConfig.freeKissCount for the first cell, so
 * the number shown is whatever that value holds when the cell is bound. getItem and getItemAt both
 * go through getItemAt2, which returns null for the first cell and for positions past the list.
 */
package com.fenteria.im.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.CommodityEntity;
import com.fenteria.mystyle.task.user_handler.GetKissCountTask;
import com.fenteria.mystyle.task.user_handler.GetKissCountTask.KissCountRequest;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.obtazo.library.abs.BaseListAdapter;
import com.obtazo.library.abs.BaseModel2;
import com.obtazo.library.image.ImageLoader;
import com.obtazo.library.util.DisplayUtil;

import java.io.Serializable;

public final class CommodityAdapter extends BaseListAdapter {

	/**
	 * Loaded once, when the adapter is built, and used for the name and image of cell 0.
	 */
	public CommodityEntity commodity = MApplication.loadFreeGift();

	public CommodityAdapter(Context context) {
		super();
		loadKissCount(context);
	}

	private void loadKissCount(Context context) {

		// No request is sent if there is no user or the uid is empty, and cell 0 then shows
		// whatever count AppConfig already holds.
		if (AppConfig.getUserInfo() != null) {
			if (!AppConfig.getUserInfo().uid.isEmpty()) {
				KissCountRequest request = new KissCountRequest();
				request.playerId = AppConfig.getUserInfo().uid;
				GetKissCountTask task = new GetKissCountTask(context, request, new AdapterCountCallback(this));
				task.start();
			}
		}

	}

	// 第0项为固定的免费项，其后依次对应列表数据
	@Override
	public int getCount() {
		// One more than the base count, so three commodities give 4 cells and an empty list still
		// gives 1.
		return super.getCount() + 1;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt2(position);
	}

	public BaseModel2 getItemAt2(int position) {
		// Position 1 maps to list index 0 and position n to n-1. Position 0, a null list, or a
		// position past the list size all return null.
		return position > 0 && getItems() != null && position <= getItems().size() ? (BaseModel2) getItems().get(
				position - 1) : null;
	}

	@Override
	public Serializable getItemAt(int i) {
		return getItemAt2(i);
	}

	/**
	 * Each cell is a quarter of the screen width, so four fit across. This one params object is
	 * shared by every inflated cell.
	 */
	private AbsListView.LayoutParams itemLayoutParams = new AbsListView.LayoutParams(DisplayUtil.getScreenWidth() / 4,
			AbsListView.LayoutParams.WRAP_CONTENT);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StoreHolder holder;

		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.grid_item_store_commodity, null);
			convertView.setLayoutParams(itemLayoutParams);

			holder = new StoreHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_commodity);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.subtitle = (TextView) convertView.findViewById(R.id.tv_subtitle);

			convertView.setTag(holder);
		} else {
			holder = (StoreHolder) convertView.getTag();
		}

		if (position == 0) {

			// A negative free count is clamped to 0 before it is shown.
			if (AppConfig.freeKissCount < 0) {
				AppConfig.freeKissCount = 0;
			}
			holder.title.setText(commodity.getShortName());

			// The span starts at index 2, just after the two-character prefix. For a count of 3
			// the text is "免费(3)", and only "(3)" is painted red.
			SpannableStringBuilder colorStr = new SpannableStringBuilder("免费(" + AppConfig.freeKissCount + ")");
			colorStr.setSpan(new ForegroundColorSpan(Color.RED), 2, colorStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			holder.subtitle.setText(colorStr);

			ImageLoader.display(holder.icon, ImageUrlUtils.ensureAbsoluteUrl(commodity.getImageMin()),
					R.drawable.defalut_gift);

		} else {

			// Any item that is not a CommodityEntity, including null, leaves a recycled cell
			// showing its previous content.
			if (getItemAt2(position) instanceof CommodityEntity) {
				final CommodityEntity entity = (CommodityEntity) getItemAt2(position);
				holder.title.setText(entity.getFullName());

				if (holder.subtitle != null) {
					holder.subtitle.setText(entity.getUnitPrice() + "金币");
				} else {
					holder.subtitle.setText("");
				}
				ImageLoader.display(holder.icon, ImageUrlUtils.ensureAbsoluteUrl(entity.getImageMin()),
						R.drawable.default_avatar);
			}

		}
		return convertView;
	}

}
