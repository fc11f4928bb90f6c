/*
 * Lays a flat list of compositions out as a grid of rows with three tiles each, and opens the
 * composition screen when a tile is tapped. Row p shows list indices 3p, 3p+1 and 3p+2.
 * getItemViewType cycles rows through three layouts in the order 0, 1, 2, 1, so a big tile
 * alternates between the left and middle slots with all-small rows in between. Each tile's tag
 * holds its absolute list index, which onClick reads to build the list and start index it sends to
 * CompositionActivity.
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
import com.fenteria.mystyle.utils.FileUtil;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.util.DipUtil;

import java.util.ArrayList;
import java.util.List;

public final class MainAdapter extends AbsAdapter<CompositionList> implements View.OnClickListener {
	/**
	 * Only the height of these two objects is read, as the square side for big and small tiles;
	 * neither object is ever attached to a view.
	 */
	private RelativeLayout.LayoutParams params_big;
	private RelativeLayout.LayoutParams params_small;
	
	
	/**
	 * Sides are fixed once, from the screen width: on a 1080-pixel-wide screen a big tile is 720
	 * and a small one 360, which together make the full width.
	 */
	public MainAdapter() {
		int big = DipUtil.getScreenWidth() * 2 / 3;
		int small = DipUtil.getScreenWidth() / 3;
		params_big = new RelativeLayout.LayoutParams(big, big);
		params_small = new RelativeLayout.LayoutParams(small, small);
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * Rows are not selectable as a whole; taps reach only each tile's own click listener, set in
	 * getView.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public int getItemViewType(int position) {
		// A four-step cycle with step 3 folded into 1: positions 0 to 7 give types 0, 1, 2, 1, 0,
		// 1, 2, 1, which is why getViewTypeCount returns 3.
		int index = position % 4;
		if (index == 3) {
			index = 1;
		}
		return index;
	}

	// Each row shows three compositions.
	@Override
	public int getCount() {
		int size = getSize();
		// Rounds up so that a partial last row is still shown: 7 items give 3 rows, and 0 items
		// give 0 rows.
		return size % 3 == 0 ? size / 3 : size / 3 + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder vh = null;
		
		// Tile sizes are applied only when a row is inflated, and a recycled convertView keeps
		// them; this holds because the list reuses a view only for a row of the same view type.
		if (convertView == null) {
			RelativeLayout.LayoutParams params1 = null, params2 = null, params3 = null;

			// Type 0 puts the big tile first, type 2 puts it in the middle, and type 1 has three
			// small tiles.
			switch (getItemViewType(position)) {
			case 0:
				convertView = View.inflate(parent.getContext(), R.layout.item_main_one, null);
				params1 = params_big;
				params2 = params_small;
				params3 = params_small;
				break;
			case 1:
				convertView = View.inflate(parent.getContext(), R.layout.item_main_two, null);
				params1 = params_small;
				params2 = params_small;
				params3 = params_small;
				break;
			case 2:
				convertView = View.inflate(parent.getContext(), R.layout.item_main_three, null);
				params1 = params_small;
				params2 = params_big;
				params3 = params_small;
				break;
			}
			
			vh = new Holder();
			vh.view1 = (ViewGroup)convertView.findViewById(R.id.roomitem1);
			vh.txtsingername1 = (TextView)vh.view1.findViewById(R.id.room_name);
			vh.txtsongname1 = (TextView)vh.view1.findViewById(R.id.room_mem_count);
			vh.room_play_icon1 = (ImageView)vh.view1.findViewById(R.id.room_play_icon);
			vh.img1 = (ImageView) vh.view1.findViewById(R.id.imageView);
			vh.icon_new1 = (ImageView)vh.view1.findViewById(R.id.icon_new);
			vh.view1.setOnClickListener(this);
			// The tile's existing layout params from the inflated layout are edited in place, so
			// its side becomes the big or small size chosen above.
			RelativeLayout.LayoutParams temp = (RelativeLayout.LayoutParams) vh.view1.getLayoutParams();
			temp.height =temp.width=params1.height;
			
			vh.view2 = (ViewGroup)convertView.findViewById(R.id.roomitem2);
			vh.txtsingername2 = (TextView)vh.view2.findViewById(R.id.room_name);
			vh.txtsongname2 = (TextView)vh.view2.findViewById(R.id.room_mem_count);
			vh.room_play_icon2 = (ImageView)vh.view2.findViewById(R.id.room_play_icon);
			vh.img2 = (ImageView) vh.view2.findViewById(R.id.imageView);
			vh.icon_new2 = (ImageView)vh.view2.findViewById(R.id.icon_new);
			vh.view2.setOnClickListener(this);
			RelativeLayout.LayoutParams temp2 = (RelativeLayout.LayoutParams) vh.view2.getLayoutParams();
			temp2.height =temp2.width=params2.height;
			
			vh.view3 = (ViewGroup)convertView.findViewById(R.id.roomitem3);
			vh.txtsingername3 = (TextView)vh.view3.findViewById(R.id.room_name);
			vh.txtsongname3 = (TextView)vh.view3.findViewById(R.id.room_mem_count);
			vh.room_play_icon3 = (ImageView)vh.view3.findViewById(R.id.room_play_icon);
			vh.img3 = (ImageView) vh.view3.findViewById(R.id.imageView);
			vh.icon_new3 = (ImageView)vh.view3.findViewById(R.id.icon_new);
			vh.view3.setOnClickListener(this);
			RelativeLayout.LayoutParams temp3 = (RelativeLayout.LayoutParams) vh.view3.getLayoutParams();
			temp3.height =temp3.width=params3.height;
			
			convertView.setTag(vh);
		} else {
			vh = (Holder) convertView.getTag();
		}
		
		List<CompositionList> compositionLists = getList();
		
		// Row 2, for example, covers indices 6, 7 and 8. Because getCount rounds up, pos1 is
		// always below size, so only the second and third tiles can be empty.
		int pos1 = position * 3, pos2 = pos1 + 1, pos3 = pos2 + 1;
		int size = compositionLists.size();
		if (pos1 < size) {
			CompositionList composition = compositionLists.get(pos1);
			vh.txtsingername1.setText((pos1 + 1) + "." + composition.nickName);
			vh.txtsongname1.setText(composition.songName);
			// A mediaType of "1" shows the play icon and a nonzero isChorus shows icon_new. Both
			// branches set visibility because a recycled row may carry the opposite state.
			if (composition.mediaType.equals("1")) {
				vh.room_play_icon1.setVisibility(View.VISIBLE);
			} else {
				vh.room_play_icon1.setVisibility(View.GONE);
			}
			if(composition.isChorus==0){
				vh.icon_new1.setVisibility(View.GONE);
			}else{
				vh.icon_new1.setVisibility(View.VISIBLE);
				
			}
			loadImage(vh.img1, position, FileUtil.getMediaUrl(composition.songPath, FileUtil.PhotoSize.normal),R.drawable.photo_bg);

			// onClick reads back the absolute list index, not the row position.
			vh.view1.setTag(pos1);
		}
		
		if (pos2 < size) {
			CompositionList composition = compositionLists.get(pos2);
			vh.txtsingername2.setText((pos2 + 1) + "." + composition.nickName);
			vh.txtsongname2.setText(composition.songName);
			if (composition.mediaType.equals("1")) {
				vh.room_play_icon2.setVisibility(View.VISIBLE);
			} else {
				vh.room_play_icon2.setVisibility(View.GONE);
			}
			
			if(composition.isChorus==0){
				vh.icon_new2.setVisibility(View.GONE);
			}else{
				vh.icon_new2.setVisibility(View.VISIBLE);
			}
			
			loadImage(vh.img2, position, FileUtil.getMediaUrl(composition.songPath, FileUtil.PhotoSize.normal),R.drawable.photo_bg);

		
			vh.view2.setVisibility(View.VISIBLE);
			vh.view2.setTag(pos2);
		} else {
			// A missing tile is made GONE, so it takes no taps, and its tag is cleared so that no
			// stale index is left on it.
			vh.view2.setVisibility(View.GONE);
			vh.view2.setTag(null);
		}

		if (pos3 < size) {
			CompositionList composition = compositionLists.get(pos3);
			vh.txtsingername3.setText((pos3 + 1) + "." + composition.nickName);
			vh.txtsongname3.setText(composition.songName);
			if (composition.mediaType.equals("1")) {
				vh.room_play_icon3.setVisibility(View.VISIBLE);
			} else {
				vh.room_play_icon3.setVisibility(View.GONE);
			}
			
			if(composition.isChorus==0){
				vh.icon_new3.setVisibility(View.GONE);
			}else{
				vh.icon_new3.setVisibility(View.VISIBLE);
			}
			
			loadImage(vh.img3, position, FileUtil.getMediaUrl(composition.songPath, FileUtil.PhotoSize.normal),R.drawable.photo_bg);


			vh.view3.setVisibility(View.VISIBLE);
			vh.view3.setTag(pos3);
		} else {
			vh.view3.setVisibility(View.GONE);
			vh.view3.setTag(null);
		}
		return convertView;
	}
	
	/**
	 * Looked up once per inflated row so that rebinding skips findViewById; suffix n is the tile
	 * in slot n.
	 */
	private static final class Holder {
		ViewGroup view1, view2, view3;
		TextView txtsingername1, txtsingername2, txtsingername3;
		TextView txtsongname1, txtsongname2, txtsongname3;
		ImageView img1, img2, img3;
		ImageView room_play_icon1, room_play_icon2, room_play_icon3;
		ImageView icon_new1,icon_new2,icon_new3;
	}

	@Override
	public void onClick(View view) {
		int position = (Integer)view.getTag();
		int size = getList().size();
		Intent intent = new Intent(view.getContext(), CompositionActivity.class);
		// Long lists are cut to a window of 100 items around the clicked one.
		if (size > 100) {
			int from, to;
			// With 250 items, tapping index 30 sends items 0 to 99 with index 30, tapping index
			// 200 (at or past size - 50) sends 150 to 249 with index 50, and tapping index 120
			// sends 70 to 169 with index 50.
			if (position <= 50) {
				from = 0;
				to = 100;
			} else if (position >= size - 50) {
				from = size - 100;
				to = size;
			} else {
				from = position - 50;
				to = position + 50;
			}
			ArrayList<CompositionList> compositions = new ArrayList<CompositionList>();
			// subList is only a view over the adapter's list, so it is copied into a new ArrayList
			// before going into the intent.
			compositions.addAll(getList().subList(from, to));
			intent.putExtra("list", compositions);
			// Rebasing to the window keeps "index" pointing at the tapped item inside the "list"
			// extra.
			position -= from;
		} else {
			// Short lists go whole; the cast requires getList() to return an ArrayList.
			intent.putExtra("list", (ArrayList<CompositionList>)getList());
		}
		
		intent.putExtra("index", position);
		view.getContext().startActivity(intent);
	}
}
