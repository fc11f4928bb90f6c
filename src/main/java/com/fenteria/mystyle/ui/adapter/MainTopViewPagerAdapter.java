/*
 * Feeds a ViewPager with square thumbnails of CompositionList entries, three to a screen, and
 * makes the strip look endless by reporting 1000 pages per entry and mapping each page back to an
 * entry by modulo. Views removed in destroyItem go into a pool, and instantiateItem takes one from
 * there before it inflates a new one, rebinding the text, play icon and image each time. A tap
 * reads the page position stored in the view's holder and opens CompositionActivity with the whole
 * list and the wrapped index. setList swaps the list and decides whether the pager must be told.
 */
package com.fenteria.mystyle.ui.adapter;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.ui.composition.CompositionActivity;
import com.fenteria.mystyle.utils.FileUtil;
import com.obtazo.library.abs.AbsPagerAdapter;
import com.obtazo.library.manager.AsyncImageManager;
import com.obtazo.library.util.DipUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class MainTopViewPagerAdapter extends AbsPagerAdapter implements View.OnClickListener {

	public MainTopViewPagerAdapter() {
		// Each page is a square one third of the screen width, e.g. a 1080 px screen gives 360 x
		// 360, which matches the one-third page width below.
		int width = DipUtil.getScreenWidth() / 3;
		params = new ViewPager.LayoutParams();
		params.height = width;
		params.width = width;
	}

	@Override
	public int getCount() {
		// Example: 5 entries report 5000 pages; a null or empty list reports 0, so getItem's
		// modulo is never reached with a zero size.
		return list != null && !list.isEmpty() ? list.size() * 1000 : 0;
	}

	public CompositionList getItem(int position) {
		// Wraps a pager position onto the list, e.g. position 7 with 5 entries gives index 2; the
		// list must be non-empty.
		return list.get(position % list.size());
	}

	@Override
	public float getPageWidth(int position) {
		// One third of the pager width per page, so three pages are visible at once.
		return 0.33333334f;
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		Holder holder;
		View v;
		// Holder lookups, the click listener and the layout params are set only on a fresh
		// inflation; pooled views already carry them from that first setup.
		if (views.isEmpty()) {
			holder = new Holder();
			v = View.inflate(container.getContext(), R.layout.item_main_top_gallery, null);
			holder.txtsingername = (TextView) v.findViewById(R.id.room_name);
			holder.txtsongname = (TextView) v.findViewById(R.id.room_mem_count);
			holder.room_play_icon = (ImageView) v.findViewById(R.id.room_play_icon);
			holder.img = (ImageView) v.findViewById(R.id.imageView);
			holder.icon_new = (ImageView) v.findViewById(R.id.icon_new);
			holder.icon_new.setImageResource(R.drawable.icon_new);
			holder.icon_new.setVisibility(View.VISIBLE);
			v.findViewById(R.id.item).setLayoutParams(params);

			v.setOnClickListener(this);
			v.setTag(holder);
		} else {
			// Takes whichever pooled view the set yields first; order does not matter because
			// every bound field is rewritten below.
			v = views.iterator().next();
			views.remove(v);
			holder = (Holder) v.getTag();
		}
		// Stores the raw, unwrapped position so onClick can recover which entry was tapped.
		holder.position = position;
		CompositionList item = getItem(position);
		holder.txtsingername.setText(item.nickName);
		holder.txtsongname.setText(item.songName);
		// mediaType "1" shows the play icon and any other value hides it; mediaType must not be
		// null, or equals throws.
		if (item.mediaType.equals("1")) {
			holder.room_play_icon.setVisibility(View.VISIBLE);
		} else {
			holder.room_play_icon.setVisibility(View.GONE);
		}
		AsyncImageManager.downloadAsync(holder.img, FileUtil.getMediaUrl(item.songPath, FileUtil.PhotoSize.normal), R.drawable.photo_bg);
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View v = (View) object;
		container.removeView(v);
		// Returns the detached view to the pool for the next instantiateItem call.
		views.add(v);
	}

	@Override
	public void onClick(View v) {
		Holder holder = (Holder) v.getTag();
		Intent intent = new Intent(v.getContext(), CompositionActivity.class);
		intent.putExtra("list", list);
		// Reduces the raw position to a list index, e.g. position 4999 with 5 entries gives 4.
		intent.putExtra("index", holder.position % list.size());
		v.getContext().startActivity(intent);
	}

	/**
	 * With isRefresh false the pager is notified only when the count changes.
	 */
	public void setList(ArrayList<CompositionList> topList, boolean isRefresh) {
		// The old count is read before the list is replaced, because getCount depends on the list.
		int oldCount = getCount();
		this.list = topList;
		// Example: a new 5-entry list replacing a 5-entry list keeps the count at 5000, so with
		// isRefresh false notifyDataSetChanged is skipped.
		if (isRefresh || getCount() != oldCount) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Assigned through setList and read by getCount, getItem and onClick.
	 */
	public ArrayList<CompositionList> list;

	private static final class Holder {
		int position;

		TextView txtsingername;
		TextView txtsongname;
		ImageView room_play_icon;
		ImageView img;
		ImageView icon_new;
	}

	private ViewPager.LayoutParams params;

	/**
	 * Pool of page views detached by destroyItem, waiting for reuse.
	 */
	private final Set<View> views = new HashSet<View>();
}
