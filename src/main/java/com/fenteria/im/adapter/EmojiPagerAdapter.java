/*
 * Lays the emoji names from EmojiHelper out as pager pages of up to 27 cells, seven columns wide,
 * and forwards taps to an EmojiSelectListener. Each grid is built once per position and cached in
 * pageViews. destroyItem only detaches a grid, so a later instantiateItem re-attaches the same
 * one. setPageHeight sizes the pages and updates the row height of every cached grid.
 */
package com.fenteria.im.adapter;

import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenteria.im.chat.EmojiHelper;
import com.fenteria.mystyle.R;
import com.obtazo.library.abs.BasePagerAdapter;
import com.obtazo.library.util.DisplayUtil;

import java.util.List;

public final class EmojiPagerAdapter extends BasePagerAdapter implements AdapterView.OnItemClickListener {
	private List<String> emojis;
	private EmojiSelectListener listener;
	private int pageHeight;
	/**
	 * Seven cells fill the screen width; a 1080 px screen gives 154 px cells.
	 */
	private int cellWidth = DisplayUtil.getScreenWidth() / 7;

	private SparseArray<GridView> pageViews = new SparseArray<GridView>();
	private ViewPager.LayoutParams pageParams = new ViewPager.LayoutParams();

	public EmojiPagerAdapter() {
		this.emojis = EmojiHelper.getEmojiNames();
	}

	public View createPage(ViewGroup container, int position) {
		GridView grid = pageViews.get(position);
		if (grid == null) {
			grid = new GridView(container.getContext());
			grid.setGravity(Gravity.CENTER);
			grid.setSelector(R.drawable.selector_button);
			grid.setOnItemClickListener(this);

			// Page p shows names from p*27 up to but not including p*27+27, clamped to the list
			// size; with 60 names, page 2 gets indices 54 to 59.
			int fromIndex = position * 27;
			int toIndex = fromIndex + 27;
			if (toIndex > emojis.size())
				toIndex = emojis.size();
			List<String> subEmojis = emojis.subList(fromIndex, toIndex);
			grid.setNumColumns(7);
			grid.setColumnWidth(cellWidth);
			// Each row gets a quarter of the page height, which is 0 until setPageHeight supplies
			// a height.
			grid.setAdapter(new ImExpressionAdapter(subEmojis, cellWidth >> 2, pageHeight / 4));
			pageViews.put(position, grid);
		}
		container.addView(grid, pageParams);
		return grid;
	}

	public void setPageHeight(int pageHeight) {
		this.pageHeight = pageHeight;
		pageParams.height = pageHeight;
		int size = pageViews.size();
		// Cached grids are looked up by key i for each i below the cache size, and keys with no
		// grid are skipped.
		for (int i = 0; i < size; i++) {
			GridView grid = pageViews.get(i);
			if (grid == null)
				continue;
			ImExpressionAdapter gridAdapter = (ImExpressionAdapter) grid.getAdapter();
			gridAdapter.setHeight(pageHeight / 4);
		}
		notifyDataSetChanged();
	}

	public void setListener(EmojiSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// Ceiling of size / 27: 60 names give 2 full pages plus one partial page, 3 in all.
		return emojis.size() % 27 == 0 ? emojis.size() / 27 : emojis.size() / 27 + 1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return createPage(container, position);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener != null) {
			// Position 27 in a page's grid is taken as the delete cell; any other position is read
			// as an emoji name from that grid's adapter.
			if (position == 27) {
				listener.onDeleteClick();
			} else {
				String msg = (String) parent.getAdapter().getItem(position);
				listener.onEmojiSelected(msg);
			}
		}
	}
}
