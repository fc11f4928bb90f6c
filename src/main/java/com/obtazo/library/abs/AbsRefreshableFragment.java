package com.obtazo.library.abs;

import android.os.Bundle;
import android.os.Parcelable;

import com.obtazo.library.interfaces.ListSaveInstanceStateInterface;

/**
 * AbsFragment around one list: the list's own state (scroll position) is saved with the fragment
 * and given back to the list when the fragment is recreated.
 */
public abstract class AbsRefreshableFragment extends AbsFragment {

	private static final String KEY_LIST_STATE = "abs_refreshable_list_state";

	protected abstract ListSaveInstanceStateInterface getListView();

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		ListSaveInstanceStateInterface listView = getListView();
		if (listView != null) {
			outState.putParcelable(KEY_LIST_STATE, listView.onSaveInstanceState());
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ListSaveInstanceStateInterface listView = getListView();
		if (savedInstanceState != null && listView != null) {
			Parcelable state = savedInstanceState.getParcelable(KEY_LIST_STATE);
			if (state != null) {
				listView.onRestoreInstanceState(state);
			}
		}
	}
}
