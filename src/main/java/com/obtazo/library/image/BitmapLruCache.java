package com.obtazo.library.image;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Bitmap memory cache whose budget is counted in bytes.
 */
final class BitmapLruCache extends LruCache<String, Bitmap> {

	BitmapLruCache(int maxBytes) {
		super(maxBytes);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return value.getByteCount();
	}
}
