/*
 * Hooks for a load starting, failing with a text and tag, and completing.
 */
package com.obtazo.library.widget;

public interface LoadCallbacks {
	void onLoadStart();

	void onLoadError(String text, int tag);

	void onLoadComplete();
}
