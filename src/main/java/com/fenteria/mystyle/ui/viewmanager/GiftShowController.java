/*
 * Shows gift animations over the whole activity window and drives all timing through this
 * Handler's message queue. Plain gifts and free kisses are queued as entries, and SHOW_GIFT shows
 * one entry every 500 ms at a random position; each view is removed 8 s later by DISMISS_GIF_GIFT.
 * Zipped HTML gifts, and gifts of 50 or more, instead load a local page in a transparent WebView
 * that is removed after 20 s or 15 s. SEND_GIFT_COMPLETE refreshes the gift grids and reports the
 * sent count to the activity. handleMessage adds and removes views, so the handler has to run on
 * the UI thread.
 */
package com.fenteria.mystyle.ui.viewmanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenteria.im.adapter.ImGridGiftAdapter;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.CommodityEntity;
import com.fenteria.mystyle.utils.FileUtil;
import com.obtazo.library.util.DipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GiftShowController extends Handler {
    public static final int SHOW_GIFT = 2;
    public static final int DISMISS_GIF_GIFT = 100;
    public static final int SEND_GIFT_COMPLETE = 3;
    /**
     * Reported to the activity on SEND_GIFT_COMPLETE and reset to 0 only when that report is made.
     */
    private int send_gift_count;// 发出几个礼物
    /**
     * Sets how many copies showNormalGif queues and chooses between the GIF path (under 50) and
     * the group page (50 or more). showHtml overwrites it only when the entity's num is positive;
     * otherwise the last value stays.
     */
    private int mGiftCount = 1;
    private ArrayList<ImGridGiftAdapter> gridGiftAdapters;

    /**
     * Entries waiting to be shown, taken from the front by each SHOW_GIFT.
     */
    private final List<SendingGift> gift_sending_queue = new ArrayList<>();// 加入队列里的礼物还没有显示到屏幕上
    private CommodityEntity freeEntity;
    private Activity mainActivity;
    private ViewGroup rl_composition;

    public GiftShowController(Activity mainActivity) {
        this.mainActivity = mainActivity;

        // The decor view is used as the overlay parent, so gifts cover the whole window, including
        // the bars drawn inside it.
        rl_composition = (ViewGroup) mainActivity.getWindow().getDecorView();
        // Read once here, so a later change to the free gift does not reach this controller.
        freeEntity = MApplication.getFreeCommodityEntity();
    }

    public ViewGroup getRl_composition() {
        return rl_composition;
    }

    public CommodityEntity getFreeEntity() {
        return freeEntity;
    }

    public void setGiftCount(int giftCount) {
        mGiftCount = giftCount;
    }

    public void setSend_gift_count(int send_gift_count) {
        this.send_gift_count = send_gift_count;
    }

    public void setGridGiftAdapters(ArrayList<ImGridGiftAdapter> gridGiftAdapters) {
        this.gridGiftAdapters = gridGiftAdapters;
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SHOW_GIFT:
                // With an empty queue no further SHOW_GIFT is scheduled and the chain stops until
                // showNormalGif or showKissGif starts it again.
                if (gift_sending_queue.size() > 0) {
                    final SendingGift sendingGift = gift_sending_queue.remove(0);
                    View v = View.inflate(mainActivity, R.layout.gift_with_name, null);

                    Drawable drawable = null;
                    // An entry with a file plays that GIF. An entry without one, from showKissGif,
                    // plays the free gift's image if it has one, and otherwise the bundled kiss
                    // animation.
                    if (sendingGift.fileName != null) {
                        try {
                            drawable = new GifDrawable(sendingGift.fileName);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // The next SHOW_GIFT is scheduled before this break leaves the switch,
                            // so the remaining entries are still shown.
                            sendMessageDelayed(obtainMessage(SHOW_GIFT), 500);
                            break;
                        }
                    } else {
                        if (!TextUtils.isEmpty(freeEntity.getImageAndResource())) {
                            try {
                                drawable = new GifDrawable(FileUtil.urlToFilename(FileUtil.getMediaUrl(freeEntity.getImageAndResource())));
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                drawable = new GifDrawable(mainActivity.getResources(), R.drawable.kiss_anima);
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    GifImageView imageView = (GifImageView) v.findViewById(R.id.imageView);
                    imageView.setImageDrawable(drawable);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    String name = sendingGift.name;
                    if (name != null && !name.isEmpty()) {
                        TextView textView = (TextView) v.findViewById(android.R.id.text1);
                        final TextPaint tp = textView.getPaint();
                        tp.setStrokeWidth(5);// 描边宽度
                        tp.setStyle(Paint.Style.FILL_AND_STROKE);
                        textView.setText(name);
                    }

                    int dimension = (int) mainActivity.getResources().getDimension(R.dimen.gift_show_width_heigth);
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(dimension, dimension));

                    // measure(0, 0) asks for the view's natural size, which keeps it on screen.
                    // For example, with a 1080 px screen and a 300 px view, nextInt(730)+50 gives
                    // x from 50 to 779, so the right edge stays within 1079. nextInt throws if the
                    // view is not at least 50 px narrower than the screen.
                    v.measure(0, 0);
                    Random rand = new Random();
                    int nextInt_x = rand.nextInt(DipUtil.getScreenWidth() - v.getMeasuredWidth()
                            - 50) + 50;
                    int nextInt_y = rand.nextInt(DipUtil.getScreenHeight() - v.getMeasuredHeight()
                            - 50) + 50;

                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    rl_composition.addView(v, params);
                    v.setX(nextInt_x);
                    v.setY(nextInt_y);

                    // The view rides in obj so that DISMISS_GIF_GIFT removes exactly this view 8 s
                    // later.
                    Message msgg = new Message();
                    msgg.what = DISMISS_GIF_GIFT;
                    msgg.obj = v;
                    sendMessageDelayed(msgg, 8000);

                    // The next entry follows 500 ms later, so with 8 s lifetimes up to 16 gifts
                    // can be on screen at once.
                    Message dd = obtainMessage(SHOW_GIFT);
                    sendMessageDelayed(dd, 500);
                }
                break;
            case SEND_GIFT_COMPLETE:
                int size;
                // Each gift grid is redrawn. The count is reported and cleared only if the
                // activity is still alive and implements the completion callback; otherwise it
                // keeps growing.
                if (gridGiftAdapters != null) {
                    size = gridGiftAdapters.size();
                    for (int i = 0; i < size; i++) {
                        gridGiftAdapters.get(i).notifyDataSetChanged();
                    }
                }
                if (mainActivity != null && !mainActivity.isFinishing()
                        && mainActivity instanceof CommodityController.onSendGiftComplete) {
                    ((CommodityController.onSendGiftComplete) mainActivity).onSendKissCompleteListener(send_gift_count);
                    send_gift_count = 0;
                }
                break;
            case DISMISS_GIF_GIFT:
                // Used by all three display paths; the view to remove always comes in obj.
                rl_composition.removeView((View) msg.obj);
                break;
            default:
                break;
        }

    }


    // 选择过的礼物显示动画 普通礼物 网页show gif
    public void showHtml(final CommodityEntity commodityEntity, final String nick_name) {
        if (commodityEntity == null) {
            return;
        }
        if (commodityEntity.getNum() > 0) {
            mGiftCount = commodityEntity.getNum();
        }

        String fileName_abs = null;
        String abs = commodityEntity.getImageAndResource();
        // A null resource shows nothing at all.
        if (abs != null) {
            if (abs.indexOf("/") != -1) {
                if (abs.indexOf(".zip") == -1) {
                    fileName_abs = abs.substring(abs.lastIndexOf("/") + 1, abs.length());
                } else {
                    String fileName_zip = abs.substring(abs.lastIndexOf("/") + 1, abs.length());
                    if (fileName_zip.indexOf("_") != -1) {
                        String fileName = fileName_zip.substring(fileName_zip.indexOf("_") + 1,
                                fileName_zip.length());
                        if (fileName.indexOf(".") != -1) {
                            fileName_abs = fileName.substring(0, fileName.indexOf("."));
                        }
                    }
                }
            } else {
                fileName_abs = abs;
            }

            if (abs.indexOf(".zip") != -1) {

                String local = Constants.getHtml5Path() + "/html/" + fileName_abs;
                File file = new File(local);
                if (file.exists()) {
                    File[] files = file.listFiles();
                    for (File result : files) {
                        // Only the first file whose name contains "html" is shown, because of the
                        // break below. The view work is posted to this handler's thread.
                        if (result.getName().indexOf("html") != -1) {
                            final String path = result.getPath();
                            post(new Runnable() {
                                @SuppressLint("SetJavaScriptEnabled")
                                @Override
                                public void run() {
                                    View view = View.inflate(mainActivity,
                                            R.layout.gift_webview_with_name, null);
                                    WebView myWebView = (WebView) view.findViewById(R.id.webView);

                                    setWebView(myWebView);
                                    myWebView.loadUrl("file://" + path);
                                    TextView textView = (TextView) view.findViewById(android.R.id.text1);
                                    textView.setText(nick_name);
                                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.MATCH_PARENT);

                                    rl_composition.addView(view, layoutParams);
                                    sendMessageDelayed(obtainMessage(DISMISS_GIF_GIFT, view), 20000);
                                }
                            });

                            break;
                        }
                    }
                }
            } else {
                // The same GIF file is used in both branches; the count alone decides between the
                // queue and the group page.
                if (mGiftCount < 50) {// 少于50个礼物走普通的GIF

                    File file2 = new File(Constants.getHtml5Path(), fileName_abs);
                    if (file2.exists()) {
                        showNormalGif(mGiftCount, file2, nick_name);
                    }
                } else {// 大于等于50个礼物走GIF_WEB

                    File file2 = new File(Constants.getHtml5Path(), fileName_abs);
                    String imgaeMin = FileUtil.getMediaUrl(commodityEntity.getImageMin());
                    // The small image URL is turned into its local cache file. showGroupGift
                    // copies that file if it exists, and otherwise converts the gift file.
                    String imgaeMin_2 = FileUtil.urlToFilename(imgaeMin);
                    File file3 = new File(imgaeMin_2);
                    showGroupGift(file2, nick_name, file3, mGiftCount);

                }
            }
        }

    }

    /**
     * Queues one entry per gift and starts the chain only if no SHOW_GIFT is already waiting, so
     * repeated calls extend the running chain instead of starting a second one that would double
     * the pace.
     */
    private void showNormalGif(int mGiftCount2, File file, String nick_name) {
        if (gift_sending_queue != null) {
            for (int i = 0; i < mGiftCount2; i++) {
                gift_sending_queue.add(new SendingGift(nick_name, file));
            }
            if (!hasMessages(SHOW_GIFT) && gift_sending_queue.size() > 0) {
                obtainMessage(SHOW_GIFT).sendToTarget();
            }
        }
    }

    // 显示不少于50个礼物的组合礼物
    private void showGroupGift(final File file, final String nick_name, final File imgaeMin, final int mGiftCount2) {
        new Thread(new Runnable() {
            @SuppressLint("SetJavaScriptEnabled")
            @Override
            public void run() {
                String local = Constants.getHtml5Path();
                try {
                    if (local != null) {
                        String localDir = Constants.getHtml5Path();
                        File file2 = new File(localDir + File.separator + "html" + "/"
                                + "temp" + mGiftCount2, "/images/gift.png");

                        // If the gift file is missing, nothing is written and nothing is shown.
                        if (file.exists()) {
                            if (file2.exists()) {
                                file2.delete();
                                file2.createNewFile();
                            }
                            // Without a cached thumbnail, the gift file is decoded and written out
                            // as PNG. PNG is lossless, so the quality argument has no effect.
                            if (!imgaeMin.exists()) {
                                FileInputStream fileInputStream = null;
                                FileOutputStream fo = null;
                                try {
                                    fileInputStream = new FileInputStream(file);
                                    Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
                                    fo = new FileOutputStream(file2);
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fo);
                                    fo.flush();
                                } finally {
                                    // The nested finally closes the input stream even if closing
                                    // the output stream throws.
                                    try {
                                        if (fo != null) {
                                            fo.close();
                                        }
                                    } finally {
                                        if (fileInputStream != null) {
                                            fileInputStream.close();
                                        }
                                    }
                                }
                            } else {
                                // 直接拷贝缩略图，无需转换
                                FileUtil.copyFile(imgaeMin, file2);
                            }

                            final String path = localDir + File.separator + "html" + "/" + "temp" + mGiftCount2
                                    + "/index.html";
                            post(new Runnable() {

                                @Override
                                public void run() {
                                    View view = View.inflate(mainActivity,
                                            R.layout.gift_webview_with_name, null);
                                    view.setEnabled(false);
                                    WebView myWebView = (WebView) view.findViewById(R.id.webView);
                                    setWebView(myWebView);
                                    myWebView.loadUrl("file://" + path);
                                    if (nick_name != null) {
                                        TextView textView = (TextView) view.findViewById(android.R.id.text1);
                                        textView.setText(nick_name);
                                    }
                                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                            FrameLayout.LayoutParams.MATCH_PARENT,
                                            FrameLayout.LayoutParams.MATCH_PARENT);

                                    rl_composition.addView(view, params);
                                    sendMessageDelayed(obtainMessage(DISMISS_GIF_GIFT, view),
                                            15000);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setWebView(WebView wv) {
        wv.setHorizontalScrollBarEnabled(false);// 禁止Horizontal Scroll bar
        wv.setVerticalScrollBarEnabled(false);// 禁止Vertical Scroll bar
        wv.getSettings().setJavaScriptEnabled(true);// 设置WebView支持JavaScript
        wv.getSettings().setLoadsImagesAutomatically(true);
        wv.setBackgroundColor(Color.TRANSPARENT);
        wv.getBackground().setAlpha(0);
        WebSettings.LayoutAlgorithm L = WebSettings.LayoutAlgorithm.SINGLE_COLUMN;
        wv.getSettings().setLayoutAlgorithm(L);
        wv.onResume();
        wv.resumeTimers();
        wv.setWebViewClient(new WebViewClient() {
            // 当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载，如果应用程序接管，
            // 则返回true,否则返回false
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in the same view instead of being handed to another
                // app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                Log.i("nero", "onReceivedError:" + errorCode + ":" + description + ":" + failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();// 拒绝证书无效的页面
                Log.i("nero", "onReceivedSslError:" + error);
            }
        });
        // Passing true also removes the disk cache, so each page is read fresh from local files.
        wv.clearCache(true);
        wv.clearHistory();

    }

    /**
     * 礼物点击发送礼物
     */
    public void showKissGif(final String nick_name) {
        if (gift_sending_queue != null) {
            gift_sending_queue.add(new SendingGift(nick_name));
            if (!hasMessages(SHOW_GIFT) && gift_sending_queue.size() > 0) {
                obtainMessage(SHOW_GIFT).sendToTarget();
            }
        }
    }

    /**
     * A null fileName marks a kiss entry, which handleMessage shows with the free or default
     * animation.
     */
    private static final class SendingGift {
        public String name;
        public File fileName;

        public SendingGift(String name) {
            this.name = name;
        }

        public SendingGift(String name, File fileName) {
            this.name = name;
            this.fileName = fileName;
        }
    }
}
