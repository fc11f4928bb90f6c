/*
 * Shows groups of goods as an expandable list in which each non-empty group becomes one child row
 * holding a 4-by-2 grid of all its items, and keeps one selection shared by every grid.
 * getChildView picks a grid adapter by the type of the group's first item and registers this class
 * as the click listener of each grid. onItemClick moves a border drawable between cells through
 * selectedItem and selectedView and reports to the GridSelectListener. getChildView puts the
 * border back on whichever cell now shows selectedItem and points selectedView at that cell.
 */
package com.fenteria.im.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.CommodityEntity;
import com.fenteria.mystyle.model.box.Commodity;
import com.fenteria.mystyle.model.box.PropsBox;
import com.fenteria.mystyle.ui.adapter.PropsBoxAdapter;
import com.fenteria.mystyle.ui.adapter.StoreCommodityGridAdapter;
import com.obtazo.library.abs.BaseListAdapter;
import com.obtazo.library.abs.BaseModel2;
import com.obtazo.library.abs.ExpandableDataAdapter;
import com.obtazo.library.widget.GridViewLayout;
import com.obtazo.library.widget.OnGridItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommodityGridAdapter extends ExpandableDataAdapter<Map.Entry<String, ArrayList<BaseModel2>>, BaseModel2>
    implements OnGridItemClickListener {

  private BaseModel2 selectedItem;
  private GridSelectListener listener;
  private View selectedView = null;

  @Override
  public List<BaseModel2> getChildren(Map.Entry<String, ArrayList<BaseModel2>> item) {
    // The entry's own value list is what getChildView later hands to the grid adapter through
    // replaceAll.
    return item.getValue();
  }

  public void setListener(GridSelectListener listener) {
    this.listener = listener;
  }

  @Override
  public void onItemClick(GridViewLayout gridView, View view, int position, long id) {
    if (gridView.getAdapter() instanceof CommodityAdapter) {
      // In a CommodityAdapter grid, position 0 is not read as a good; tapping it asks the listener
      // to clear instead.
      if (position > 0) {
        CommodityEntity c = (CommodityEntity) gridView.getAdapter().getItem(position);
        if (c != null) {
          // Clicking the selected good again, in whatever cell the grid now shows it, deselects it,
          // while clicking another good moves the border there.
          if (c == selectedItem) {
            selectedView.setBackgroundDrawable(null);
            selectedItem = null;
            selectedView = null;
          } else {
            if (selectedView != null) {
              selectedView.setBackgroundDrawable(null);
            }
            view.setBackgroundResource(R.drawable.border_style_c);
            selectedItem = c;
            selectedView = view;
          }
        }
      } else if (listener != null) {
        listener.onClear();
      }
    } else if (gridView.getAdapter() instanceof PropsBoxAdapter) {
      PropsBox c = (PropsBox) gridView.getAdapter().getItem(position);
      if (c == selectedItem) {
        selectedView.setBackgroundDrawable(null);
        selectedItem = null;
        selectedView = null;
      } else {
        if (selectedView != null) {
          selectedView.setBackgroundDrawable(null);
        }
        view.setBackgroundResource(R.drawable.border_style_c);
        selectedItem = c;
        selectedView = view;
      }
    } else if (gridView.getAdapter() instanceof StoreCommodityGridAdapter) {
      Commodity c = (Commodity) gridView.getAdapter().getItem(position);
      if (c == selectedItem) {
        selectedView.setBackgroundDrawable(null);
        selectedItem = null;
        selectedView = null;
      } else {
        if (selectedView != null) {
          selectedView.setBackgroundDrawable(null);
        }
        view.setBackgroundResource(R.drawable.border_style_c);
        selectedItem = c;
        selectedView = view;
      }
    }
    // Only a click that leaves something selected is reported, so a deselecting click sends
    // nothing to the listener.
    if (listener != null && selectedItem != null) {
      listener.onSelect(selectedItem);
    }
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
      View convertView, ViewGroup parent) {

    if (convertView == null) {
      convertView = View.inflate(parent.getContext(), R.layout.listview_item8, null);
    }

    // Since getChildrenCount gives at most one child, childPosition is 0 here and the type of the
    // group's first item decides the grid adapter for the whole group.
    BaseModel2 item = getChildItem(groupPosition, childPosition);
    // If the item is none of the three known types, the adapter stays null, the grid gets no
    // adapter and the border loop below is skipped.
    BaseListAdapter<BaseModel2> adapter = null;

    if (item instanceof CommodityEntity) {
      adapter = new CommodityAdapter(parent.getContext());
      adapter.replaceAll(getChildren(getGroup(groupPosition)));
    } else if (item instanceof PropsBox) {
      adapter = new PropsBoxAdapter();
      adapter.replaceAll(getChildren(getGroup(groupPosition)));
    } else if (item instanceof Commodity) {
      adapter = new StoreCommodityGridAdapter();
      adapter.replaceAll(getChildren(getGroup(groupPosition)));
    }

    GridViewLayout myGridView = (GridViewLayout) convertView.findViewById(R.id.myGridView);
    // Each grid lays out 4 columns by 2 rows.
    myGridView.setColumnCount(4);
    myGridView.setRowCount(2);
    // Every grid shares this listener, so choosing a cell in one group clears the border left in
    // another group through selectedView.
    myGridView.setOnItemClickListener(this);
    myGridView.setAdapter(adapter);
    // The grid hands its cells back in any order, so the border goes on the cell that now shows
    // the selected item, and off every other.
    for (int i = 0; adapter != null && i < myGridView.getChildCount(); i++) {
      View cell = myGridView.getChildAt(i);
      if (selectedItem != null && adapter.getItem(i) == selectedItem) {
        cell.setBackgroundResource(R.drawable.border_style_c);
        selectedView = cell;
      } else {
        cell.setBackgroundDrawable(null);
      }
    }

    return convertView;
  }

  // All children of a group are shown together in a single grid row.
  @Override
  public int getChildrenCount(int groupPosition) {
    return super.getChildrenCount(groupPosition) > 0 ? 1 : 0;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
      ViewGroup parent) {
    if (convertView == null) {
      convertView = View.inflate(parent.getContext(), R.layout.listview_item3, null);
    }
    ((TextView) convertView.findViewById(R.id.dialog_title)).setText(getGroup(groupPosition)
        .getKey());
    return convertView;
  }
}
