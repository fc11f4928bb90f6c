package com.obtazo.library.listener;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obtazo.library.callback.ImageLoadCallback;

/**
 * ImageLoadCallback under the names the app's screens use: onLoadBegin when loading starts,
 * onLoadFinish with the loaded bitmap.
 */
public interface AsyncImageListener extends ImageLoadCallback {

	/** @return true when the listener has used the bitmap itself */
	boolean onLoadFinish(ImageView view, Bitmap bitmap);

	void onLoadBegin();

	@Override
	default void onStart() {
		onLoadBegin();
	}

	@Override
	default void onLoaded(ImageView view, Bitmap bm) {
		onLoadFinish(view, bm);
	}
}
