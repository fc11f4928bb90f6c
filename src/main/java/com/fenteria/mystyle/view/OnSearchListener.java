/*
 * Receives the trimmed query when SearchTitleView submits a search.
 */
package com.fenteria.mystyle.view;

public interface OnSearchListener {
	void onSearch(String value);
}
