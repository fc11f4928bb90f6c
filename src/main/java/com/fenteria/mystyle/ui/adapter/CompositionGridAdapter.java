/*
 * Lays out compositions in a list whose every row holds three items, cycling through three row
 * layouts that differ in which cell, if any, is two thirds of the screen wide. getCount turns the
 * item count into rows, getItemViewType picks a row's layout from its position, and getView
 * inflates and sizes the cells once, then binds items 3*row to 3*row+2 into them. Each cell's tag
 * carries its item index, and the adapter, registered as every cell's click listener, opens
 * CompositionActivity with the full list and that index.
 */
package com.fenteria.mystyle.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.ui.composition.CompositionActivity;
import com.fenteria.mystyle.utils.ImageSize;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.obtazo.library.abs.BaseListAdapter;
import com.obtazo.library.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public final class CompositionGridAdapter extends BaseListAdapter<CompositionList> implements View.OnClickListener {
	
	/**
	 * Only the height of these two params is read; getView copies it into each cell's own params
	 * as both width and height.
	 */
	private RelativeLayout.LayoutParams largeLayout;
	private RelativeLayout.LayoutParams smallLayout;
	
	public CompositionGridAdapter() {
		// Large cells span two thirds of the screen width and small ones one third, so a 1080 px
		// screen gives 720 and 360.
		int cellSizeLarge = DisplayUtil.getScreenWidth() * 2 / 3;
		int cellSizeSmall = DisplayUtil.getScreenWidth() / 3;
		largeLayout = new RelativeLayout.LayoutParams(cellSizeLarge, cellSizeLarge);
		smallLayout = new RelativeLayout.LayoutParams(cellSizeSmall, cellSizeSmall);
	}

	@Override
	public int getCount() {
		// Each row shows three items, so the row count is the item count divided by three, rounded
		// up: 7 items give 2 full rows plus 1, so 3 rows; 0 items give 0.
		int itemCnt = getCount2(), rowCnt = 0;
		if (itemCnt % 3 == 0) {
			rowCnt = itemCnt / 3;
		} else {
			rowCnt = itemCnt / 3 + 1;
		}
		return rowCnt;
	}
	
	@Override
	public int getViewTypeCount() {
		// Matches the three values getItemViewType can return.
		return 3;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Rows repeat in a cycle of four: remainders 0, 1, 2, 3 become types 0, 1, 2, 1; e.g. row
		// 6 gives 6 % 4 = 2, so type 2.
		int type = position % 4;
		if (type == 3) type = 1;
		return type;
	};
	
	@Override
	public boolean isEnabled(int position) {
		// Rows themselves are not selectable; taps are handled by the per-cell listeners set in
		// getView, whose tags carry the item index.
		return false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CompositionRowHolder holder;
		RelativeLayout.LayoutParams layout1 = null, layout2 = null, layout3 = null;
		// Cells are sized only when a row is inflated; a recycled view comes back only for the
		// same view type, so its sizes already match.
		if (convertView == null) {
			// The type picks both the layout and which cell is large: the first for type 0, the
			// second for type 2, none for type 1.
			switch (getItemViewType(position)) {
			case 0:
				convertView = View.inflate(parent.getContext(), R.layout.list_item_composition, null);
				layout1 = largeLayout; layout2 = smallLayout; layout3 = smallLayout;
				break;
				
			case 1:
				convertView = View.inflate(parent.getContext(), R.layout.list_item_composition3, null);
				layout1 = smallLayout; layout2 = smallLayout; layout3 = smallLayout;
				break;
				
			case 2:
				convertView = View.inflate(parent.getContext(), R.layout.list_item_composition2, null);
				layout1 = smallLayout; layout2 = largeLayout; layout3 = smallLayout;
				break;
			}
			holder = new CompositionRowHolder();
			holder.cellOne = (ViewGroup)convertView.findViewById(R.id.cell_one);
			holder.nickNameOne = (TextView)holder.cellOne.findViewById(R.id.composition_nick);
			holder.songNameOne = (TextView)holder.cellOne.findViewById(R.id.composition_song);
			holder.mediaIconOne = (ImageView)holder.cellOne.findViewById(R.id.composition_mediatype);
			holder.coverOne = (ImageView)holder.cellOne.findViewById(R.id.cell_cover);
			holder.chorusIconOne = (ImageView)holder.cellOne.findViewById(R.id.composition_ischorus);
			holder.cellOne.setOnClickListener(this);
			RelativeLayout.LayoutParams paramsOne = (RelativeLayout.LayoutParams)holder.cellOne.getLayoutParams();
			// Width and height both take the chosen height, keeping each cell square.
			paramsOne.width = paramsOne.height = layout1.height;
			holder.cellOne.requestLayout();
			
			holder.cellTwo = (ViewGroup)convertView.findViewById(R.id.cell_two);
			holder.nickNameTwo = (TextView)holder.cellTwo.findViewById(R.id.composition_nick);
			holder.songNameTwo = (TextView)holder.cellTwo.findViewById(R.id.composition_song);
			holder.mediaIconTwo = (ImageView)holder.cellTwo.findViewById(R.id.composition_mediatype);
			holder.coverTwo = (ImageView)holder.cellTwo.findViewById(R.id.cell_cover);
			holder.chorusIconTwo = (ImageView)holder.cellTwo.findViewById(R.id.composition_ischorus);
			holder.cellTwo.setOnClickListener(this);
			RelativeLayout.LayoutParams paramsTwo = (RelativeLayout.LayoutParams)holder.cellTwo.getLayoutParams();
			paramsTwo.width = paramsTwo.height = layout2.height;
			holder.cellTwo.requestLayout();

			holder.cellThree = (ViewGroup)convertView.findViewById(R.id.cell_three);
			holder.nickNameThree = (TextView)holder.cellThree.findViewById(R.id.composition_nick);
			holder.songNameThree = (TextView)holder.cellThree.findViewById(R.id.composition_song);
			holder.mediaIconThree = (ImageView)holder.cellThree.findViewById(R.id.composition_mediatype);
			holder.coverThree = (ImageView)holder.cellThree.findViewById(R.id.cell_cover);
			holder.chorusIconThree = (ImageView)holder.cellThree.findViewById(R.id.composition_ischorus);
			holder.cellThree.setOnClickListener(this);
			RelativeLayout.LayoutParams paramsThree = (RelativeLayout.LayoutParams)holder.cellThree.getLayoutParams();
			paramsThree.width = paramsThree.height = layout3.height;
			holder.cellThree.requestLayout();
			
			// The holder rides in the view's tag so recycled rows skip the view lookups.
			convertView.setTag(holder);
		} else {
			holder = (CompositionRowHolder)convertView.getTag();
		}
		
		List<CompositionList> list = getItems();
		int rowIndex = position;
		// A row's first item sits at three times the row index; row 2 covers items 6, 7 and 8.
		int idx0 = 3 * rowIndex, idx1 = idx0 + 1, idx2 = idx1 + 1;
		int size = list.size();
		// Cell one has no hide branch: any row below getCount satisfies 3 * row < size, so its
		// first item always exists.
		if (idx0 < size) {
			CompositionList compo = list.get(idx0);
			// The label puts the 1-based item number before the nickname; item index 4 shows as 5,
			// a dot, then the nickname.
			holder.nickNameOne.setText((idx0 + 1) + "." + compo.nickName);
			holder.songNameOne.setText(compo.songName);
			// Media type "1" shows the media icon and any other value hides it; a nonzero isChorus
			// shows the chorus icon.
			if (compo.mediaType.equals("1")) {
				holder.mediaIconOne.setVisibility(View.VISIBLE);
			} else {
				holder.mediaIconOne.setVisibility(View.GONE);
			}
			if (compo.isChorus == 0) {
				holder.chorusIconOne.setVisibility(View.GONE);
			} else {
				holder.chorusIconOne.setVisibility(View.VISIBLE);				
			}
			String pathNormal = ImageUrlUtils.buildSizedImageUrl(compo.songPath, ImageSize.normal);
			loadImage(holder.coverOne, rowIndex, pathNormal, R.drawable.ic_placeholder_small);
			// The cell's tag holds the item index that onClick reads.
			holder.cellOne.setTag(idx0);
		}
		
		if (idx1 < size) {
			CompositionList compo = list.get(idx1);
			holder.nickNameTwo.setText((idx1 + 1) + "." + compo.nickName);
			holder.songNameTwo.setText(compo.songName);
			if (compo.mediaType.equals("1")) {
				holder.mediaIconTwo.setVisibility(View.VISIBLE);
			} else {
				holder.mediaIconTwo.setVisibility(View.GONE);
			}
			if (compo.isChorus == 0) {
				holder.chorusIconTwo.setVisibility(View.GONE);
			} else {
				holder.chorusIconTwo.setVisibility(View.VISIBLE);				
			}
			String pathNormal = ImageUrlUtils.buildSizedImageUrl(compo.songPath, ImageSize.normal);
			loadImage(holder.coverTwo, position, pathNormal, R.drawable.ic_placeholder_small);
			// Visibility is set in both branches because a recycled row may have had this cell
			// hidden as a short last row.
			holder.cellTwo.setVisibility(View.VISIBLE);
			holder.cellTwo.setTag(idx1);
		} else {
			// Past the end of the list the cell is hidden and its tag cleared; with 7 items, row 2
			// shows item 6 only and hides cells two and three.
			holder.cellTwo.setVisibility(View.GONE);
			holder.cellTwo.setTag(null);
		}
		
		if (idx2 < size) {
			CompositionList compo = list.get(idx2);
			holder.nickNameThree.setText((idx2 + 1) + "." + compo.nickName);
			holder.songNameThree.setText(compo.songName);
			if (compo.mediaType.equals("1")) {
				holder.mediaIconThree.setVisibility(View.VISIBLE);
			} else {
				holder.mediaIconThree.setVisibility(View.GONE);
			}
			if (compo.isChorus == 0) {
				holder.chorusIconThree.setVisibility(View.GONE);
			} else {
				holder.chorusIconThree.setVisibility(View.VISIBLE);				
			}
			String pathNormal = ImageUrlUtils.buildSizedImageUrl(compo.songPath, ImageSize.normal);
			loadImage(holder.coverThree, position, pathNormal, R.drawable.ic_placeholder_small);
			holder.cellThree.setVisibility(View.VISIBLE);
			holder.cellThree.setTag(idx2);
		} else {
			holder.cellThree.setVisibility(View.GONE);
			holder.cellThree.setTag(null);
		}
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(v.getContext(), CompositionActivity.class);
		// Reads the item index that getView stored in the clicked cell's tag.
		Integer index = (Integer)v.getTag();
		intent.putExtra("index", index);
		// The whole item list goes along with the index; the cast requires getItems to return an
		// ArrayList.
		intent.putExtra("list", (ArrayList)getItems());
		v.getContext().startActivity(intent);
	}
}
