/*
 * A one-method callback with no arguments.
 */
package com.obtazo.library.widget;

public interface OnRefreshCallback {
	void onRefresh();
}
