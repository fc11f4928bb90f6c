/*
 * Scans the chosen source for a QR code on a worker thread and passes the text, or null, to
 * onQrDecoded.
 */
package com.obtazo.library.viewer;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.obtazo.library.util.FileUtils;
import com.obtazo.library.util.QrCodeUtils;
import com.obtazo.library.util.ToastUtils;

import java.io.File;

class RecognizeThread extends Thread
{
	final ImageViewerActivity activity;
	private final Object source;

	RecognizeThread(ImageViewerActivity activity, Object source)
	{
		this.activity = activity;
		this.source = source;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void run()
	{
		// 识别图片
		if (source instanceof File)
		{
			File file = (File) source;
			if (file.exists())
			{
				activity.decodeQrFile(file);
			}
		}
		else if (source instanceof Integer)
		{
			Drawable d = activity.getResources().getDrawable(((Integer) source).intValue());
			if (d != null)
			{
				// Only bitmap drawables are scanned; other drawable types end without a callback.
				if (d instanceof BitmapDrawable)
				{
					Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
					String text = QrCodeUtils.decodeQrBitmap(bitmap);
					if (text == null)
						ToastUtils.show2("识别二维码失败");
					activity.onQrDecoded(text);
				}
			}
		}
		else
		{
			// A String source is looked up only in the cache; unlike SaveImageThread, there is no
			// fallback to the path itself, and a missing file ends without a callback.
			File bigFile = new File(FileUtils.getCachePath((String) source));
			if (bigFile.exists())
			{
				activity.decodeQrFile(bigFile);
			}
		}
	}
}
