/*
 * Copies the viewer's current source into the photo album on a worker thread: a File directly, a
 * drawable resource as a bitmap, and anything else as a String path.
 */
package com.obtazo.library.viewer;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.obtazo.library.util.FileUtils;

import java.io.File;

class SaveImageThread extends Thread
{
	final ImageViewerActivity activity;
	private final Object source;

	SaveImageThread(ImageViewerActivity activity, Object source)
	{
		this.activity = activity;
		this.source = source;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void run()
	{
		// 保存图片
		if (source instanceof File)
		{
			File file = (File) source;
			// A missing file is skipped without feedback.
			if (file.exists())
			{
				FileUtils.saveFileToAlbum(file);
			}
		}
		else if (source instanceof Integer)
		{
			Drawable d = activity.getResources().getDrawable(((Integer) source).intValue());
			if (d != null)
			{
				// Non-bitmap drawables are skipped without feedback.
				if (d instanceof BitmapDrawable)
				{
					Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
					// The file name is the resource id plus ".jpg", e.g. id 42 gives "42.jpg".
					FileUtils.saveBitmapToAlbum(bitmap, source + ".jpg");
				}
			}
		}
		else
		{
			// Any other source is taken as a String path. Its cached copy is saved, or the local file when no copy is cached.
			File bigFile = new File(FileUtils.getCachePath((String) source));
			if (bigFile.exists())
			{
				FileUtils.saveFileToAlbum(bigFile);
			}
			else
			{
				File localFile = new File((String) source);
				if (localFile.exists())
				{
					FileUtils.saveFileToAlbum(localFile);
				}
			}
		}
	}
}
