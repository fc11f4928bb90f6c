/*
 * Hosts a three-page song picker in a pager: page 0 is song selection (ImSelectSongFragment), page
 * 1 is local songs (SongOfflineFragment) and page 2 is ordered songs (ImOrderedSongFragment). The
 * tab views and the pager drive each other. A tab tap moves the pager, and onPageSelected then
 * calls setSelect to highlight the matching tab, toggle the search bar and notify the offline or
 * ordered fragment. findViews builds everything once from the launching intent's extras, whose
 * "position" value picks the starting page and which every fragment receives as arguments.
 */
package com.fenteria.mystyle.ui.box;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenteria.im.fragment.ImOrderedSongFragment;
import com.fenteria.im.fragment.ImSelectSongFragment;
import com.fenteria.im.fragment.SongOfflineFragment;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.ui.song.SearchMusicActivity;
import com.obtazo.library.widget.OverScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public final class ImKtvSelectSongActivity extends FenteriaActivity implements View.OnClickListener {

	private TextView tvSong;
	private TextView tvSongHistory;
	private TextView tv_song_offline;
	private OverScrollViewPager viewPager;
	private View view_search;
	private ImOrderedSongFragment histroyFragment;
	private SongOfflineFragment songOfflineFragment;

	/**
	 * Tab states for setSelect. Note that hasSing is the local-songs page (1) and choosed is the
	 * ordered page (2).
	 */
	public enum TYPE {
		choose, choosed, hasSing;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ktv_select_song);
		findViews();
	}

	@Override
	public void onClick(final View v) {
		final int id = v.getId();
		if (id == R.id.tv_song) {
			// 选歌
			if (viewPager.getCurrentItem() != 0) {
				viewPager.setCurrentItem(0);
			}
		} else if (id == R.id.tv_song_history) {
			// 已点
			if (viewPager.getCurrentItem() != 2) {
				viewPager.setCurrentItem(2);
			}
		} else if (id == R.id.tv_song_offline) {
			// 本地歌曲
			if (viewPager.getCurrentItem() != 1) {
				viewPager.setCurrentItem(1);
			}
		} else if (id == R.id.view_search) {
			final Intent search = new Intent(this, SearchMusicActivity.class);
			// Without launch extras, the search intent goes out bare, so the ktvBox flag is set
			// only when extras exist.
			if (null != getIntent().getExtras()) {
				final Bundle bundle = getIntent().getExtras();
				bundle.putBoolean("ktvBox", true);
				search.putExtras(bundle);
			}
			startActivity(search);
		}
	}

	/**
	 * isFirst is true only for the call inside findViews, which runs before the fragments exist,
	 * so the onSelect refresh is skipped there. Later calls come from page changes.
	 */
	private void setSelect(TYPE select, boolean isFirst) {
		if (select == TYPE.choose) {// 选歌
			this.view_search.setVisibility(View.VISIBLE);
			this.tvSong.setSelected(true);
			this.tvSongHistory.setSelected(false);
			this.tv_song_offline.setSelected(false);
		} else if (select == TYPE.choosed) {// 已点
			this.view_search.setVisibility(View.VISIBLE);
			this.tvSong.setSelected(false);
			this.tvSongHistory.setSelected(true);
			this.tv_song_offline.setSelected(false);
			if (null != this.histroyFragment && !isFirst) {
				// The fragment is re-read from the adapter because instantiateItem may have
				// swapped in a fragment restored by the fragment manager. Calling onSelect on the
				// prebuilt object would miss the attached instance.
				histroyFragment = (ImOrderedSongFragment) ((KtvSongSelectAdapter) viewPager.getAdapter()).getItem(2);
				histroyFragment.onSelect();
			}
		} else {// 本地
			this.view_search.setVisibility(View.GONE);
			this.tvSong.setSelected(false);
			this.tvSongHistory.setSelected(false);
			this.tv_song_offline.setSelected(true);
			if (null != this.songOfflineFragment && !isFirst) {
				songOfflineFragment = (SongOfflineFragment) ((KtvSongSelectAdapter) viewPager.getAdapter()).getItem(1);
				songOfflineFragment.onSelect();
			}
		}
	}

	/**
	 * 寻找views
	 */
	private void findViews() {
		tvSong = (TextView) this.findViewById(R.id.tv_song);
		tvSongHistory = (TextView) this.findViewById(R.id.tv_song_history);
		tv_song_offline = (TextView) this.findViewById(R.id.tv_song_offline);
		viewPager = (OverScrollViewPager) this.findViewById(R.id.viewpager_scroller);
		view_search = findViewById(R.id.view_search);
		view_search.setOnClickListener(this);

		tvSong.setOnClickListener(this);
		tvSongHistory.setOnClickListener(this);
		tv_song_offline.setOnClickListener(this);
		viewPager = (OverScrollViewPager) this.findViewById(R.id.viewpager_scroller);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					setSelect(TYPE.choose, false);
				} else if (position == 1) {
					setSelect(TYPE.hasSing, false);
				} else if (position == 2) {
					setSelect(TYPE.choosed, false);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		final Bundle extras = getIntent().getExtras();
		// A missing extras bundle becomes an empty one, so getInt("position") yields 0 and the
		// selection page opens. The same bundle object is shared as arguments by all three
		// fragments.
		final Bundle bundle = null == extras ? new Bundle() : new Bundle(extras);
		final int position = bundle.getInt("position");
		if (position == 1) {
			setSelect(TYPE.hasSing, true);
		} else if (position == 2) {
			setSelect(TYPE.choosed, true);
		} else {
			setSelect(TYPE.choose, true);
		}
		final List<Fragment> fragments = new ArrayList<Fragment>(2);
		ImSelectSongFragment selectSongFragment = new ImSelectSongFragment();
		selectSongFragment.setArguments(bundle);
		fragments.add(selectSongFragment);

		songOfflineFragment = new SongOfflineFragment();
		songOfflineFragment.setArguments(bundle);
		fragments.add(songOfflineFragment);

		histroyFragment = new ImOrderedSongFragment();
		histroyFragment.setArguments(bundle);
		fragments.add(histroyFragment);

		viewPager.setAdapter(new KtvSongSelectAdapter(getFragmentManager(), fragments));
		// The pager jumps without animation. With three pages, an offscreen limit of 2 keeps every
		// page alive from any position; for example, on page 0, pages 1 and 2 stay created.
		viewPager.setCurrentItem(position, false);
		viewPager.setOffscreenPageLimit(2);
	}

	/**
	 * Only the first page passes flings on to the base activity's handling. On the other pages
	 * this returns false without calling it.
	 */
	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
		if (viewPager.getCurrentItem() == 0) {
			return super.onFling(e1, e2, velocityX, velocityY);
		} else {
			return false;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (resultCode != RESULT_OK || isFinishing()) {
			return;
		}

		switch (requestCode) {
		case 123: // 点歌成功返回结果
			if (null != tvSongHistory) {
				// Acts like a tap on the ordered tab: the pager moves to page 2 and onPageSelected
				// refreshes that fragment. If page 2 is already showing, nothing changes.
				onClick(tvSongHistory);
			}
			break;
		}
	}

	/**
	 * Returns the fragment the pager shows for a page: the prebuilt one, or the one the fragment
	 * manager restored in its place, which instantiateItem records.
	 */
	private static final class KtvSongSelectAdapter extends FragmentPagerAdapter {
		private List<Fragment> mData;

		public KtvSongSelectAdapter(final FragmentManager fm, final List<Fragment> data) {
			super(fm);
			mData = data;
		}

		@Override
		public Fragment getItem(final int position) {
			return mData.get(position);
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
			final Fragment fragment = (Fragment) super.instantiateItem(container, position);
			// Stores the live instance so that later getItem calls, such as those in setSelect,
			// return the fragment actually attached.
			mData.set(position, fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			return mData.size();
		}
	}
}
