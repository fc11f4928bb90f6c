package com.obtazo.library.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.obtazo.library.image.BitmapCache;
import com.obtazo.library.image.BitmapDownloader;
import com.obtazo.library.image.ImageLoader;
import com.obtazo.library.image.ThreadPools;
import com.obtazo.library.listener.AsyncImageListener;

/**
 * The app's name for ImageLoader: downloadAsync shows a remote image in a view (cached on the
 * card), downLoadAsync fetches one for a listener, loadFromSdcard reads a local file.
 */
public final class AsyncImageManager {

	private AsyncImageManager() {
	}

	public static void downloadAsync(ImageView imageView, String url) {
		ImageLoader.display(imageView, url);
	}

	public static void downloadAsync(ImageView imageView, String url, int defResId) {
		ImageLoader.display(imageView, url, defResId);
	}

	public static void downloadAsync(ImageView imageView, String url, AsyncImageListener listener) {
		ImageLoader.display(imageView, url, 0, listener);
	}

	public static void downloadAsync(ImageView imageView, String url, int defResId, AsyncImageListener listener) {
		ImageLoader.display(imageView, url, defResId, listener);
	}

	public static void downloadAsync(ImageView imageView, String url, int reqWidth, int reqHeight, int defResId) {
		ImageLoader.displayWithDefault(imageView, url, reqWidth, reqHeight, defResId, null);
	}

	/**
	 * Fetches the image on a worker thread (from the card, else from the network) and hands it to
	 * the listener there, with a null view; a failed fetch gives a null bitmap.
	 */
	public static void downLoadAsync(final String url, final AsyncImageListener listener) {
		if (listener != null) {
			listener.onLoadBegin();
		}
		ThreadPools.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = BitmapDownloader.loadBitmap(url, 0, 0);
				if (listener != null) {
					listener.onLoadFinish(null, bitmap);
				}
			}
		});
	}

	public static void loadFromSdcard(ImageView imageView, String path) {
		ImageLoader.display(imageView, path);
	}

	/**
	 * Reads a local image scaled down to about reqWidth x reqHeight; null when it cannot be read.
	 */
	public static Bitmap loadFromSdcard(String path, int reqWidth, int reqHeight) {
		Bitmap bitmap = BitmapCache.load(path, reqWidth, reqHeight);
		if (bitmap == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sample = 1;
			while (reqWidth > 0 && reqHeight > 0 && (options.outWidth / (sample * 2) >= reqWidth
					&& options.outHeight / (sample * 2) >= reqHeight)) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			bitmap = BitmapFactory.decodeFile(path, options);
		}
		return bitmap;
	}
}
