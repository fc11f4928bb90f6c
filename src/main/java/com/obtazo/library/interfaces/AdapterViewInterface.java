package com.obtazo.library.interfaces;

import android.content.Context;

/**
 * A list view that a list task fills: it shows a progress indicator while the first page loads.
 */
public interface AdapterViewInterface {
	Context getContext();

	void showProgress();

	void hideProgress();
}
