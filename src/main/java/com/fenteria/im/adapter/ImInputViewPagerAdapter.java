/*
 * Splits the face list from ExpressionManager into ViewPager pages of 27 faces, each shown as a
 * 7-column GridView that is built on first use and cached by page index. Each page's
 * ImExpressionAdapter gets a sublist of the faces, and clicks on any page come back to
 * onItemClick, which turns them into input or delete callbacks on the registered listener.
 * setHeight can be called at any time to resize the pages and every cached grid's cells.
 */
package com.fenteria.im.adapter;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenteria.im.manager.ExpressionManager;
import com.fenteria.mystyle.R;
import com.obtazo.library.abs.AbsPagerAdapter;
import com.obtazo.library.util.DipUtil;

import java.util.List;

/**
 * 聊天页面表情PAGER
 */
public final class ImInputViewPagerAdapter extends AbsPagerAdapter implements AdapterView.OnItemClickListener {
	/**
	 * A page has 28 cells, so with 27 faces the last cell, index 27, is the delete key.
	 */
	public static final int			PAGE_COUNT		= 28;							// 每一页格子总数（含删除键）
	public static final int			PAGE_SIZE		= 27;							// 每一页表情个数
	public static final int			COLUNMS_COUNT	= 7;							// 每一页展示列数
	/**
	 * 28 / 7 gives 4 rows, which is why heights are divided by 4 below.
	 */
	public static final int			ROWS_COUNT		= PAGE_COUNT / COLUNMS_COUNT;	// 每一页展示行数

	/**
	 * Column width in pixels, for example 1080 / 7 = 154 on a 1080-pixel-wide screen.
	 */
	private int						width			= DipUtil.getScreenWidth() / COLUNMS_COUNT;
	private int						height;
	
	/**
	 * Grids are kept here after destroyItem and re-added later, so each page's grid and adapter
	 * are built only once.
	 */
	private SparseArray<GridView>	views			= new SparseArray<GridView>();
	private final ViewPager.LayoutParams params = new ViewPager.LayoutParams();
	private List<String>			list			= ExpressionManager.getFaces();
	private OnExpressionInputListener onExpressionInputListener;

	@Override
	public int getCount() {
		// Rounds up so that a partly filled last page still counts, for example 60 faces give 60 /
		// 27 = 2 with remainder 6, so 3 pages.
		return (list.size() % PAGE_SIZE == 0) ? (list.size() / PAGE_SIZE) : (list.size() / PAGE_SIZE + 1);
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		GridView gridView = views.get(position);
		if (gridView == null) {
			gridView = new GridView(container.getContext());
			gridView.setGravity(Gravity.CENTER);
			if(Build.VERSION.SDK_INT < 21) {
				gridView.setSelector(R.drawable.selector_button);
			}
			gridView.setOnItemClickListener(this);
			// The last page is clipped to the list size, for example page 2 of 60 faces gives
			// start 54 and end 81, clipped to 60, so 6 faces.
			int start = position * PAGE_SIZE;
			int end = start + PAGE_SIZE;
			if (end > list.size())
				end = list.size();

			List<String> newList = list.subList(start, end);
			gridView.setNumColumns(COLUNMS_COUNT);
			gridView.setColumnWidth(width);
			// Receives a quarter of the column width and a quarter of the page height, one share
			// for each of the 4 rows.
			ImExpressionAdapter adapter = new ImExpressionAdapter(newList, width >> 2, (height / 4));
			gridView.setAdapter(adapter);
			views.put(position, gridView);
		}

		// The shared params carry the height from setHeight, so grids added after a resize get the
		// new height.
		container.addView(gridView, params);
		return gridView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(onExpressionInputListener != null) {
			// Index 27 is the cell after the last face slot, so it maps to delete rather than to a
			// face string.
			if(position == PAGE_SIZE) {
				onExpressionInputListener.onExpressionDelete();
			} else {
				onExpressionInputListener.onExpressionInput((String) parent.getAdapter().getItem(position));
			}
		}
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	public void setHeight(int height) {
		this.height = height;
		this.params.height = height;
		// Pushes the new per-row height into the adapters of the grids already cached before
		// asking the pager to refresh.
		int size = views.size();
		for(int i = 0; i < size; i++) {
			GridView gridView = views.get(i);
			if(gridView  != null) {
				((ImExpressionAdapter) gridView.getAdapter()).setHeight(height / 4);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public boolean isViewFromObject(View v, Object obj) {
		return v == obj;
	}
	
	public void setOnExpressionInputListener(OnExpressionInputListener onExpressionInputListener) {
		this.onExpressionInputListener = onExpressionInputListener;
	}

	public interface OnExpressionInputListener {
		void onExpressionInput(String expression);
		void onExpressionDelete();
	}
}
