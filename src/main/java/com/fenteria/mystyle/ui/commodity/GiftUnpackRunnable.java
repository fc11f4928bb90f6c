/*
 * Background job for gift counts of 50 and up. It writes the gift image to
 * html/temp<N>/images/gift.png under the zip cache, where N is pendingCount, and then posts a
 * GiftOverlayRunnable for html/temp<N>/index.html. bundledFile is copied as-is when it exists;
 * otherwise sourceFile is decoded and re-encoded as PNG. Nothing happens when the cache path is
 * null or sourceFile is missing, and an exception is only printed, so no overlay appears.
 */
package com.fenteria.mystyle.ui.commodity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.utils.ImageUrlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

class GiftUnpackRunnable
  implements Runnable
{
  GiftUnpackRunnable(GiftPopupHandler outer, int pendingCount, File sourceFile, File bundledFile, String title)
  {
    this.outer = outer;
    this.pendingCount = pendingCount;
    this.sourceFile = sourceFile;
    this.bundledFile = bundledFile;
    this.title = title;
  }
  final GiftPopupHandler outer;
  final int pendingCount;
  final File sourceFile;
  final File bundledFile;
  final String title;

  public void run()
  {
    String cachePath = AppConfig.getZipCachePath();
    try
    {
      if (cachePath != null) {
        String cachedIndex = AppConfig.getZipCachePath();
        // Example: count 99 and cache path C give C/html/temp99/images/gift.png, and the same N
        // selects C/html/temp99/index.html below.
        File giftFile = new File(cachedIndex + File.separator + "html/temp" + this.pendingCount, "/images/gift.png");

        if (this.sourceFile.exists())
        {
          // An existing image is deleted and recreated empty before it is rewritten.
          if (giftFile.exists()) {
            giftFile.delete();
            giftFile.createNewFile();
          }
          FileInputStream in;
          if (!this.bundledFile.exists())
          {
            in = new FileInputStream(this.sourceFile);
            FileOutputStream out = null;
            try
            {
              Bitmap bit = BitmapFactory.decodeStream(in);
              out = new FileOutputStream(giftFile);
              // PNG is lossless, so the quality value of 100 has no effect on the output.
              bit.compress(Bitmap.CompressFormat.PNG, 100, out);
              out.flush();
            }
            finally
            {
              // The nested finally closes the output first and still closes the input if that
              // close throws.
              try
              {
                if (out != null) {
                  out.close();
                }
              }
              finally
              {
                in.close();
              }
            }
          }
          else
          {
            ImageUrlUtils.copyFile(this.bundledFile, giftFile);
          }

          String index = cachedIndex + File.separator + "html/temp" + this.pendingCount + "/" + "index.html";

          // Display is posted back to the handler because views may only be changed on its thread,
          // not on this worker thread.
          this.outer.post(new GiftOverlayRunnable(this, index));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
