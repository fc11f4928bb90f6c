/*
 * Builds the pages of a fragment pager, each a BoxSongListFragment whose arguments are a copy of
 * the bundle given to setArgs plus a "type" list mode chosen by page position.
 */
package com.fenteria.im.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.fenteria.im.chatlist.BoxSongListFragment;
import com.fenteria.im.chatlist.ListMode;
import com.obtazo.library.abs.BaseFragmentPagerAdapter;

/**
 * 
 * 下载, 预约 适配器
 * 
 */
public final class DownloadPagerAdapter extends BaseFragmentPagerAdapter {
	private Bundle args;

	public DownloadPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		BoxSongListFragment fragment = new BoxSongListFragment();
		// Copying keeps each page's "type" key out of the shared bundle set by setArgs, so pages
		// never overwrite each other's mode.
		Bundle bundle = new Bundle(args);
		switch (position) {
		case 0:
			bundle.putSerializable("type", ListMode.ORDER);
			break;
		case 1:
			bundle.putSerializable("type", ListMode.Download);
			break;
		}
		fragment.setArguments(bundle);
		return fragment;
	}

	public void setArgs(Bundle args) {
		this.args = args;
	}

	@Override
	public int getCount() {
		return 1;
	}

}
