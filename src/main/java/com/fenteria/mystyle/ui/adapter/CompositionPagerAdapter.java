/*
 * Feeds a ViewPager a long repeating strip of composition pages, three per screen width. getCount
 * reports a thousand times the list size, and getComposition folds any page position back onto the
 * list with a modulo. Views removed in destroyItem go into a set that createPageView draws from
 * before inflating new ones. Each view's holder records its page position so onClick can open
 * CompositionActivity with the full list and the real index.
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
import com.fenteria.mystyle.utils.ImageSize;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.obtazo.library.abs.BasePagerAdapter;
import com.obtazo.library.image.ImageLoader;
import com.obtazo.library.util.DisplayUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class CompositionPagerAdapter extends BasePagerAdapter implements View.OnClickListener {
	
	/**
	 * Read by getComposition and onClick; getCount treats null or empty as no pages.
	 */
	public ArrayList<CompositionList> compositions;
	private ViewPager.LayoutParams pageParams;
	/**
	 * Views detached in destroyItem, waiting for reuse by createPageView; the set keeps a view
	 * from being queued twice.
	 */
	private final Set<View> recycledViews = new HashSet<View>();
	
	public CompositionPagerAdapter() {
		// Every page is a square one third of the screen width, matching getPageWidth; 1080 px
		// gives 360.
		int size = DisplayUtil.getScreenWidth() / 3;
		pageParams = new ViewPager.LayoutParams();
		pageParams.height = size;
		pageParams.width = size;
	}
	
	@Override
	public float getPageWidth(int position) {
		// Each page takes a third of the pager, so three show at once.
		return 1 / 3f;
	}
	
	public View createPageView(ViewGroup container, int position) {
		CompositionPageHolder holder;
		View convertView;
		// Any recycled view will do because all pages share one layout; otherwise a new one is
		// inflated and wired once.
		if (recycledViews.isEmpty()) {
			holder = new CompositionPageHolder();
			convertView = View.inflate(container.getContext(), R.layout.list_item_composition_page, null);
			holder.nickName = (TextView)convertView.findViewById(R.id.composition_nick);
			holder.songName = (TextView)convertView.findViewById(R.id.composition_song);
			holder.mediaIcon = (ImageView)convertView.findViewById(R.id.composition_mediatype);
			holder.cover = (ImageView)convertView.findViewById(R.id.cell_cover);
			holder.chorusIcon = (ImageView)convertView.findViewById(R.id.composition_ischorus);
			// The chorus icon always shows this drawable, set only at inflate since nothing later
			// changes it.
			holder.chorusIcon.setImageResource(R.drawable.ic_new_red);
			holder.chorusIcon.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.wrapper).setLayoutParams(pageParams);
			convertView.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			convertView = recycledViews.iterator().next();
			recycledViews.remove(convertView);
			holder = (CompositionPageHolder)convertView.getTag();
		}
		// Stores the pager position, not the list index; onClick reduces it modulo the list size.
		holder.position = position;
		
		CompositionList compo = getComposition(position);
		holder.nickName.setText(compo.nickName);
		holder.songName.setText(compo.songName);
		
		if (compo.mediaType.equals("1")) {
			holder.mediaIcon.setVisibility(View.VISIBLE);
		} else {
			holder.mediaIcon.setVisibility(View.GONE);
		}
		String pathNormal = ImageUrlUtils.buildSizedImageUrl(compo.songPath, ImageSize.normal);
		ImageLoader.display(holder.cover, pathNormal, R.drawable.ic_placeholder_small);
		
		// The page attaches itself to the container, and the view also serves as the page's key
		// object, which destroyItem casts back.
		container.addView(convertView);
		
		return convertView;
	}
	
	public CompositionList getComposition(int position) {
		// Folds a pager position onto the list: with 5 items, position 2347 gives index 2. The
		// list must be non-empty, which getCount ensures by reporting 0 pages otherwise.
		return compositions.get(position % compositions.size());
	}
	
	public void setCompositions(ArrayList<CompositionList> compositions, boolean notify) {
		this.compositions = compositions;
		// With notify false the pager is not told, so the caller must notify before the new list
		// shows.
		if (notify) notifyDataSetChanged();
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View convertView = (View)object;
		container.removeView(convertView);
		recycledViews.add(convertView);
	}

	@Override
	public int getCount() {
		// A thousand copies of the list make the strip long enough to scroll far before reaching
		// an end; 5 items give 5000 pages.
		return compositions == null || compositions.isEmpty() ? 0 : compositions.size() * 1000;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return createPageView(container, position);
	}

	@Override
	public void onClick(View v) {
		CompositionPageHolder holder = (CompositionPageHolder)v.getTag();
		Intent intent = new Intent(v.getContext(), CompositionActivity.class);
		intent.putExtra("list", compositions);
		// Reduces the stored position to the real list index, e.g. 2347 with 5 items gives 2.
		intent.putExtra("index", holder.position % compositions.size());
		v.getContext().startActivity(intent);
	}
}
