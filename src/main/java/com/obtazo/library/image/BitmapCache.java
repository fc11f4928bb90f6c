/*
 * Decodes image files into bitmaps scaled to a requested size and keeps them in a static memory
 * LRU cache keyed by path plus "(width,height)". load checks that cache, then calls decodeSample
 * with a growing extra sample rate until a decode succeeds. decodeSample rotates the bitmap,
 * caches it, and for large files also keeps a scaled JPEG copy on disk. URL keys are first turned
 * into local keys through FileUtils.urlToKey.
 */
package com.obtazo.library.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.util.LruCache;

import com.obtazo.library.abs.BaseApplication;
import com.obtazo.library.util.DisplayUtil;
import com.obtazo.library.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapCache {
	public static final LruCache<String, Bitmap> cache;

	static {
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// One eighth of the VM's maximum heap, passed as the BitmapLruCache size.
		int cacheSize = maxMemory / 8;
		cache = new BitmapLruCache(cacheSize);
	}

	public static Bitmap getCached(String key, int reqWidth, int reqHeight) {
		// Only sized requests are cached, so a 0,0 request always misses.
		if (reqWidth != 0 || reqHeight != 0) {
			if (key.startsWith("http://") || key.startsWith("ftp://")) {
				key = FileUtils.urlToKey(key);
			}
			Bitmap cached = cache.get(key + "(" + reqWidth + "," + reqHeight + ")");
			if (cached != null) {
				return cached;
			}
		}
		return null;
	}

	public static void warmUp() {
	}

	public static void putCached(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			Bitmap cached = cache.get(key);
			// An existing entry is only replaced by a bitmap at least as wide, so a narrower
			// decode never evicts a wider one.
			if (cached == null || bitmap.getWidth() >= cached.getWidth()) {
				cache.put(key, bitmap);
			}
		}
	}

	public static Bitmap load(String path, final int reqWidth, final int reqHeight) {
		if (path.startsWith("http://") || path.startsWith("ftp://")) {
			path = FileUtils.urlToKey(path);
		}
		Bitmap source = null;
		if (reqWidth != 0 || reqHeight != 0) {
			source = cache.get(path + "(" + reqWidth + "," + reqHeight + ")");
			if (source != null) {
				return source;
			}
		}
		if (BaseApplication.isExternalStorageMounted()) {
			final File fromFile = new File(path);
			if (fromFile.exists()) {
				int rate = 0;
				// Each retry adds 1 to the sample size; decodeSample returns null on any
				// Throwable, including OutOfMemoryError, so up to ten attempts shrink the bitmap
				// until it fits.
				do {
					source = decodeSample(fromFile, path, reqWidth, reqHeight, rate);
					if (source != null) {
						return source;
					}
					rate += 1;
				} while (rate < 10);
				return source;
			}
		}
		return null;
	}

	private static Bitmap decodeSample(final File fromFile, final String key, final int reqWidth,
			final int reqHeight, final int rate) {
		FileOutputStream out = null;
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		try {
			// Bounds-only pass: fills outWidth and outHeight without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(key, options);
			int inSampleSize;
			// Sample size is the integer ratio of source to target: with no side given, against
			// the screen; with one, that side alone (4000 wide at reqWidth 400 gives 10); with
			// both, the smaller of the two ratios.
			if (reqWidth == 0 && reqHeight == 0) {
				inSampleSize = Math
						.min(options.outWidth / DisplayUtil.getScreenWidth(),
								options.outHeight / DisplayUtil.getScreenHeight());
			} else if (reqWidth == 0 || reqHeight == 0) {
				inSampleSize = reqWidth != 0 ? options.outWidth / reqWidth : options.outHeight
						/ reqHeight;
			} else {
				inSampleSize = Math.min(options.outWidth / reqWidth, options.outHeight / reqHeight);
			}
			File cacheToFile = null;
			// A disk copy at path plus "(w,h)" is used only for sized requests that shrink a file
			// over 1 MB; if it already exists it is decoded directly and the rest is skipped.
			if (inSampleSize > 1 && (reqWidth != 0 || reqHeight != 0)
					&& fromFile.length() > 1024 * 1024) {
				cacheToFile = new File(key + "(" + reqWidth + "," + reqHeight + ")");
				if (cacheToFile.exists()) {
					bitmap = BitmapFactory.decodeFile(cacheToFile.getPath());
					putCached(cacheToFile.getPath(), bitmap);
					return bitmap;
				}
			}
			inSampleSize += rate;
			// A size of 0 or 1 means no downsampling, so the file is decoded at full size.
			if (inSampleSize > 1) {
				options.inJustDecodeBounds = false;
				options.inSampleSize = inSampleSize;
				bitmap = BitmapFactory.decodeFile(key, options);
			} else {
				if (reqWidth == 0 && reqHeight == 0) {
					warmUp();
				}
				bitmap = BitmapFactory.decodeFile(key);
			}
			if (bitmap != null) {
				// Rotation from FileUtils.getRotation is applied before caching and saving, so
				// both hold the rotated image.
				final int rotation = FileUtils.getRotation(fromFile.getPath());
				if (rotation != 0) {
					final Matrix matrix = new Matrix();
					matrix.postRotate(rotation);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
							bitmap.getHeight(), matrix, true);
				}
				if (reqWidth != 0 || reqHeight != 0) {
					putCached(key + "(" + reqWidth + "," + reqHeight + ")", bitmap);
				}
				if (cacheToFile != null) {
					out = new FileOutputStream(cacheToFile);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.flush();
				}
			}
		} catch (final Throwable throwable) {
			throwable.printStackTrace();
			bitmap = null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
}
