package com.obtazo.library.interfaces;

import android.content.Context;

import com.obtazo.library.lifecycle.DataListAdapter;

/**
 * A list view that a list task fills: it shows a progress indicator while the first page loads.
 */
public interface AdapterViewInterface {
	Context getContext();

	void showProgress();

	void hideProgress();

	/** The adapter that the task's results go into. */
	DataListAdapter<?> getAbsAdapter();
}
