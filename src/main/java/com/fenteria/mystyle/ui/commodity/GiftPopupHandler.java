/*
 * Shows gift popups over the activity window. showGift chooses one of three paths from the item's
 * resource path: a cached HTML page for zip gifts, a queue of animated GIF popups for counts under
 * 50, or a background unpack job that then shows an HTML overlay. Queued GIF and text popups are
 * drained by message 2, one every 500 ms, and each is removed by message 100 after 8 seconds.
 * Message 3 refreshes the adapters and hands the accumulated kiss count to the activity.
 */
package com.fenteria.mystyle.ui.commodity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenteria.im.adapter.CommodityAdapter;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.CommodityEntity;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.obtazo.library.util.DisplayUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GiftPopupHandler extends Handler
{
  /**
   * Decor view of the activity window; overlays are added here and removed again by message 100.
   */
  ViewGroup rootView;
  Activity activity;
  private ArrayList<CommodityAdapter> adapters;
  /**
   * Passed to CommodityListener.onPositionClicked by message 3, then reset to zero.
   */
  private int pendingCount;
  /**
   * First-in, first-out queue waiting for message 2; entries are appended at the end and taken
   * from index 0.
   */
  private final List<GiftMessage> pendingGifts = new ArrayList();
  /**
   * For counts under 50 this is the number of popups shown per gift; for larger counts it is the
   * number handed to the unpack job. showGift overwrites it with the item's count when that count
   * is positive.
   */
  private int displayDuration = 1;

  private CommodityEntity commodity = null;

  public GiftPopupHandler(Activity activity) {
    this.activity = activity;

    this.rootView = ((ViewGroup)activity.getWindow().getDecorView());

    // Fallback gift whose resource image is used for text-only entries.
    this.commodity = MApplication.loadFreeGift();
  }

  /**
   * Appends total copies of the same entry, e.g. total 3 gives three popups 500 ms apart. Message
   * 2 is sent only when none is pending, so only one drain loop runs at a time.
   */
  private void enqueueGifs(int total, File zipFolder, String label)
  {
    if (this.pendingGifts != null) {
      for (int i = 0; i < total; i++) {
        this.pendingGifts.add(new GiftMessage(label, zipFolder));
      }
      if ((!hasMessages(2)) && (this.pendingGifts.size() > 0))
        obtainMessage(2).sendToTarget();
    }
  }

  /**
   * Unpacking runs on a new thread, and the runnable posts the overlay back through this handler.
   */
  private void loadGiftAsync(File sourceFile, String label, File imageMin, int total)
  {
    new Thread(new GiftUnpackRunnable(this, total, sourceFile, imageMin, label)).start();
  }

  public ViewGroup getRootView()
  {
    return this.rootView;
  }

  public void setDisplayDuration(int duration) {
    this.displayDuration = duration;
  }

  /**
   * Prepares a WebView for a transparent gift page: JavaScript on, no scrollbars, a transparent
   * background, and cache and history cleared. Its client keeps link navigation inside the same
   * view.
   */
  @SuppressLint({"SetJavaScriptEnabled"})
  public void configureWebView(WebView webView) {
    webView.setHorizontalScrollBarEnabled(false);
    webView.setVerticalScrollBarEnabled(false);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setLoadsImagesAutomatically(true);

    webView.setBackgroundColor(Color.TRANSPARENT);
    webView.getBackground().setAlpha(0);

    webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    webView.onResume();
    webView.resumeTimers();

    webView.setWebViewClient(new WebViewErrorClient(this));

    webView.clearCache(true);
    webView.clearHistory();
  }

  /**
   * Traced examples: "a/b/gift_rose.zip" gives fileName "rose" and shows the first file containing
   * "html" in <zip cache>/html/rose; "a/b/star.gif" with a count of 3 queues <zip cache>/star.gif
   * three times.
   */
  public void showGift(CommodityEntity item, String label)
  {
    if (item == null) return;
    // A count of zero or less keeps the previous duration.
    if (item.getNum() > 0) this.displayDuration = item.getNum();

    String fileName = null;
    String srcPath = item.getImageAndResource();
    if (srcPath == null) return;
    if (srcPath.indexOf("/") != -1) {
      if (srcPath.indexOf(".zip") == -1) {
        fileName = srcPath.substring(srcPath.lastIndexOf("/") + 1, srcPath.length());
      }
      else {
        // zip gifts are unpacked into a folder named after the part between '_' and '.'
        String temp = srcPath.substring(srcPath.lastIndexOf("/") + 1, srcPath.length());
        // A zip name without '_', or without a '.' after it, leaves fileName null.
        if (temp.indexOf("_") != -1) {
          String suffix = temp.substring(temp.indexOf("_") + 1, temp.length());
          if (suffix.indexOf(".") != -1)
            fileName = suffix.substring(0, suffix.indexOf("."));
        }
      }
    }
    else {
      // A path without '/' is used whole as the file name.
      fileName = srcPath;
    }

    if (srcPath.indexOf(".zip") != -1) {
      String cachePath = AppConfig.getZipCachePath() + "/html/" + fileName;
      File dir = new File(cachePath);

      // When the folder is absent or holds no html file, nothing is shown.
      if (dir.exists()) {
        for (File file : dir.listFiles()) {
          if (file.getName().indexOf("html") != -1) {
            String path = file.getPath();

            post(new WebOverlayRunnable(this, path, label));
            return;
          }
        }
      }
    }
    else if (this.displayDuration < 50) {
      // Counts below 50 become separate popups; if the file is missing, nothing is shown.
      File zipFolder = new File(AppConfig.getZipCachePath(), fileName);

      if (zipFolder.exists()) {
        enqueueGifs(this.displayDuration, zipFolder, label);
      }
    }
    else {
      File sourceFile = new File(AppConfig.getZipCachePath(), fileName);
      // Counts of 50 or more go to the unpack job, which copies the local file of the item's small
      // image when that file exists and otherwise converts sourceFile.
      String imageMin = ImageUrlUtils.getLocalPath(ImageUrlUtils.ensureAbsoluteUrl(item.getImageMin()));
      loadGiftAsync(sourceFile, label, new File(imageMin), this.displayDuration);
    }
  }

  /**
   * A text-only entry later shows the fallback commodity image if it has one, otherwise the
   * bundled broadcast drawable.
   */
  public void queueText(String label)
  {
    if (this.pendingGifts != null) {
      this.pendingGifts.add(new GiftMessage(label));
      if ((!hasMessages(2)) && (this.pendingGifts.size() > 0))
        obtainMessage(2).sendToTarget();
    }
  }

  public void setAdapters(ArrayList<CommodityAdapter> adapters)
  {
    this.adapters = adapters;
  }

  public CommodityEntity getCommodity() {
    return this.commodity;
  }

  public void setPendingCount(int pendingCount) {
    this.pendingCount = pendingCount;
  }

  /** Adds kisses to the count that message 3 hands on, so sends that share one message each count. */
  public void increaseKissCount(int count) {
    this.pendingCount += count;
  }

  /**
   * Message 2 shows the next queued popup, message 100 removes the view held in obj, and message 3
   * refreshes the adapters and reports the kiss count.
   */
  public void handleMessage(Message message)
  {
    switch (message.what) {
    case 2:
      // An empty queue ends the loop; the next enqueue restarts it because no message 2 is then
      // pending.
      if (this.pendingGifts.size() > 0) {
        GiftMessage gift = this.pendingGifts.remove(0);

        View entry = View.inflate(this.activity, R.layout.vw_message, null);
        GifDrawable gifImage = null;
        if (gift.image != null)
          try {
            gifImage = new GifDrawable(gift.image);
          } catch (IOException e) {
            e.printStackTrace();
            // An unreadable file ends this tick and schedules the next tick 500 ms later.
            sendMessageDelayed(obtainMessage(2), 500L);
            break;
          }

        else if (!TextUtils.isEmpty(this.commodity.getImageAndResource())) try {
            // Loads the cached local copy of the fallback commodity's resource. On failure
            // gifImage stays null and the popup shows no image.
            gifImage = new GifDrawable(ImageUrlUtils.getLocalPath(ImageUrlUtils.ensureAbsoluteUrl(this.commodity.getImageAndResource())));
          } catch (Resources.NotFoundException e1) {
            e1.printStackTrace();
          } catch (IOException e1) {
            e1.printStackTrace();
          } else {
          try {
            gifImage = new GifDrawable(this.activity.getResources(), R.drawable.ic_broadcast);
          } catch (Resources.NotFoundException e1) {
            e1.printStackTrace();
          } catch (IOException e1) {
            e1.printStackTrace();
          }

        }

        GifImageView image = (GifImageView)entry.findViewById(R.id.image);
        image.setImageDrawable(gifImage);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        String label = gift.label;
        if ((label != null) && (!label.isEmpty())) {
          TextView entryView = (TextView)entry.findViewById(16908308);

          TextPaint tp = entryView.getPaint();
          tp.setStrokeWidth(5.0F);
          tp.setStyle(Paint.Style.FILL_AND_STROKE);
          entryView.setText(label);
        }

        // The image is forced to a square whose side is the a96 dimension.
        int defaultWidth = (int)this.activity.getResources().getDimension(R.dimen.a96);

        image.setLayoutParams(new LinearLayout.LayoutParams(defaultWidth, defaultWidth));

        // measure(0, 0) asks for the unconstrained content size, which is then used to keep the
        // popup on screen.
        entry.measure(0, 0);
        Random random = new Random();
        // Example: screen width 1080 and measured width 300 give nextInt(730) + 50, so x lies
        // between 50 and 779 and the right edge stays within 1079.
        int leftShift = random.nextInt(DisplayUtil.getScreenWidth() - entry.getMeasuredWidth() - 50) + 50;
        int topRange = random.nextInt(DisplayUtil.getScreenHeight() - entry.getMeasuredHeight() - 50) + 50;

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.rootView.addView(entry, params);

        entry.setX(leftShift);
        entry.setY(topRange);

        Message m = new Message();
        m.what = 100;
        m.obj = entry;
        // Each popup stays for 8 s while the next appears after 500 ms, so several popups overlap
        // on screen.
        sendMessageDelayed(m, 8000L);
        sendMessageDelayed(obtainMessage(2), 500L);
      }

      break;
    case 100:
      this.rootView.removeView((View)message.obj);
      break;
    case 3:
      if (this.adapters != null) {
        int count = this.adapters.size();
        for (int i = 0; i < count; i++) {
          this.adapters.get(i).notifyDataSetChanged();
        }
      }

      // The count is handed on only to a live activity that implements CommodityListener;
      // otherwise it keeps accumulating.
      if ((this.activity != null) && (!this.activity.isFinishing()) && ((this.activity instanceof CommodityListener))) {
        ((CommodityListener)this.activity).onPositionClicked(this.pendingCount);

        this.pendingCount = 0;
      }

      break;
    }
  }
}
