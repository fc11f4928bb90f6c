/*
 * Shows gift categories as an expandable list in which every non-empty category has exactly one
 * child row, a 4×2 grid. The grid adapter is chosen from the type of the category's first item.
 * Clicks in any grid go to onItemClick, which keeps one selection shared across all grids in
 * selected_commodity and currentview and reports it to the registered listener.
 */
package com.fenteria.im.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.CommodityEntity;
import com.fenteria.mystyle.model.box.Commodity;
import com.fenteria.mystyle.model.box.PropsBox;
import com.fenteria.mystyle.ui.adapter.GridCommodityAdapter;
import com.fenteria.mystyle.ui.adapter.GridPropAdapter;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.abs.AbsExpandableListAdapter;
import com.obtazo.library.abs.AbsModel;
import com.obtazo.library.widget.GridViewLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 礼物分组列表适配器
 */
public final class ImGroupGiftExpandAdapter extends
		AbsExpandableListAdapter<Map.Entry<String, ArrayList<AbsModel>>, AbsModel> implements GridViewLayout.OnItemClickListener {

	/**
	 * Selection state shared by every grid: the chosen item, its highlighted cell and the listener
	 * told about changes.
	 */
	private AbsModel selected_commodity;
	private View currentview = null;
	private onCommoditySelectedListener listener;

	@Override
	public List<AbsModel> getChildList(Map.Entry<String, ArrayList<AbsModel>> Group) {
		return Group.getValue();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A non-empty category gets one child, the whole grid, and an empty category gets none.
		return super.getChildrenCount(groupPosition) > 0 ? 1 : 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.activity_expand_im_gift_group_layout, parent, false);
		}
		TextView tvGroupName = (TextView) convertView.findViewById(R.id.tv_group_name);
		Map.Entry<String, ArrayList<AbsModel>> groups = getGroup(groupPosition);
		tvGroupName.setText(groups.getKey());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
		GridViewLayout gridView = null;
		if (view == null) {
			gridView = (GridViewLayout) View.inflate(parent.getContext(), R.layout.room_pop_gift_grid, null);
			// Columns, rows and the click listener are set only on inflation and are kept when the
			// grid is recycled.
			gridView.setColumnCount(4);
			gridView.setRowCount(2);
			gridView.setOnItemClickListener(this);
		} else {
			gridView = (GridViewLayout) view;
		}
		// childPosition is always 0 here, so this is the category's first item, and its type picks
		// the grid adapter.
		AbsModel mdl = getChild(groupPosition, childPosition);
		AbsAdapter<AbsModel> gridAdapter = null;
		if (mdl instanceof CommodityEntity) {
			// childPosition 0 makes this a first page, so the grid gains the free cell and fetches
			// the free count.
			gridAdapter = new ImGridGiftAdapter(parent.getContext(), childPosition);
			gridAdapter.setList(getChildList(getGroup(groupPosition)));
		} else if (mdl instanceof PropsBox) {
			gridAdapter = new GridPropAdapter();
			gridAdapter.setList(getChildList(getGroup(groupPosition)));
		} else if (mdl instanceof Commodity) {
			gridAdapter = new GridCommodityAdapter();
			gridAdapter.setList(getChildList(getGroup(groupPosition)));
		}
		// A new adapter is built on every bind, and a first item of any other type leaves the
		// adapter null.
		gridView.setAdapter(gridAdapter);
		return gridView;
	}

	/**
	 * Callback for a chosen gift, and a separate callback for the free cell.
	 */
	public interface onCommoditySelectedListener {
		public void onCommoditySelected(AbsModel commodity);
		public void onFreeCommoditySelected();
	}

	public void setListener(onCommoditySelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * 选择礼物
	 */
	@Override
	public void onItemClick(GridViewLayout parent, View view, int position, long id) {
		if (parent.getAdapter() instanceof ImGridGiftAdapter) {
			// Position 0 is the free cell: it calls onFreeCommoditySelected and returns without
			// changing the selection.
			if (position > 0) {
				final CommodityEntity commodity = (CommodityEntity) parent.getAdapter().getItem(position);
				if (commodity != null) {
					// Tapping the highlighted cell again clears it; otherwise the old highlight is
					// removed first, so at most one cell is highlighted.
					if (view == currentview) {
						currentview.setBackgroundDrawable(null);
						selected_commodity = null;
						currentview = null;
					} else {
						if (currentview != null) {
							currentview.setBackgroundDrawable(null);
						}
						view.setBackgroundResource(R.drawable.giftboxcheck_bg);
						selected_commodity = commodity;
						currentview = view;
					}
				}
			} else {
				if (listener != null) {
					listener.onFreeCommoditySelected();
				} 
				return;
			}
		} else if (parent.getAdapter() instanceof GridPropAdapter) {
			PropsBox propsBox = (PropsBox) parent.getAdapter().getItem(position);
			if (view == currentview) {
				currentview.setBackgroundDrawable(null);
				selected_commodity = null;
				currentview = null;
			} else {
				if (currentview != null) {
					currentview.setBackgroundDrawable(null);
				}
				view.setBackgroundResource(R.drawable.giftboxcheck_bg);
				selected_commodity = propsBox;
				currentview = view;
			}
		} else if (parent.getAdapter() instanceof GridCommodityAdapter) {
			Commodity commodity = (Commodity) parent.getAdapter().getItem(position);
			if (view == currentview) {
				currentview.setBackgroundDrawable(null);
				selected_commodity = null;
				currentview = null;
			} else {
				if (currentview != null) {
					currentview.setBackgroundDrawable(null);
				}
				view.setBackgroundResource(R.drawable.giftboxcheck_bg);
				selected_commodity = commodity;
				currentview = view;
			}
		}
		// The listener hears only about new selections, and a deselection is not reported.
		if (listener != null && selected_commodity != null) {
			listener.onCommoditySelected(selected_commodity);
		}
	}

}
