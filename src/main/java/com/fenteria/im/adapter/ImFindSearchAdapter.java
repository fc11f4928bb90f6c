/*
 * Serves a two-page pager of search results, with player results on page 0 and group results on
 * page 1. Each list is built the first time its page is created and is then kept in a public
 * field. Later calls add that same ListView instance back to the container.
 */
package com.fenteria.im.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenteria.im.view.FindSearchGroupListView;
import com.fenteria.im.view.FindSearchPlayerListView;
import com.obtazo.library.abs.AbsPagerAdapter;

public final class ImFindSearchAdapter extends AbsPagerAdapter {

	public FindSearchPlayerListView listView_player;
	public FindSearchGroupListView listView_group;

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public ListView instantiateItem(ViewGroup view, int position) {

		ListView ret = null;
		Context context = view.getContext();
		switch (position) {
		case 0:
			if (listView_player == null) {
				listView_player = new FindSearchPlayerListView(context, 0);
			}
			ret = listView_player;
			break;
		case 1:
			if (listView_group == null) {
				listView_group = new FindSearchGroupListView(context, 1);
			}
			ret = listView_group;
			break;
		}
		view.addView(ret);
		return ret;
	}

}
