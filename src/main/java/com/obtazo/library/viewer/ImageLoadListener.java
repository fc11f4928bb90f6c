package com.obtazo.library.viewer;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obtazo.library.callback.ImageLoadCallback;

// 加载大图监听
	class ImageLoadListener implements ImageLoadCallback
	{
		final ImageViewerActivity activity;
		private final ProgressBar progressBar;
		private final ImageView imageView;
		private final String path;

		ImageLoadListener(ImageViewerActivity activity, ImageView view, ProgressBar progress,String bigPath)
		{
			this.activity = activity;
			this.imageView = view;
			this.progressBar = progress;
			this.path = bigPath;
		}

		@Override
		public void onStart()
		{
		}

		/**
		 * Replaces the preview with the loaded full image and removes the progress bar. Nothing
		 * happens if the activity is already finishing.
		 */
		@SuppressWarnings("deprecation")
		@Override
		public void onLoaded(ImageView zoomView, Bitmap result)
		{
			if(!activity.isFinishing()){
				// A null view means no preview was shown, so the content is left as it is; the zoom view
				// gets the full image either way.
				if (imageView != null)
				{
					imageView.setImageDrawable(null);
					activity.setContentView(zoomView);
				}
				zoomView.setImageBitmap(result);

				ViewGroup vg = (ViewGroup) activity.getWindow().getDecorView();
				if (vg != null)
					vg.removeView(progressBar);
				// Set last; from here on, long press opens the save and recognize menu.
				activity.source = path;
			}
		}
	}
