/*
 * Static entry point for putting remote images into ImageView widgets. display waits for layout
 * when the view has no width yet. displayWithDefault then runs prepareDisplay, which tags the view
 * with the address, shows a memory-cached bitmap or the default resource, and reports whether a
 * background load is still needed; if so, a LoadRunnable is queued on ThreadPools. Bitmaps found
 * at once reach the view through onBitmapReady, which hands a ShowBitmapRunnable to TaskRunner.
 * Two view tags, the address and a finish flag, are shared across these calls so a view that
 * already shows the image is not reloaded.
 */
package com.obtazo.library.image;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.obtazo.library.R;
import com.obtazo.library.callback.ImageLoadCallback;
import com.obtazo.library.util.TaskRunner;

/**
 * 图片加载入口类
 */
public final class ImageLoader {

    public static Bitmap loadBitmap(String imageUrl) {
        return BitmapCache.load(imageUrl, 0, 0);
    }

    public static Bitmap loadBitmap(String imageUrl, int reqWidth, int reqHeight) {
        return BitmapCache.load(imageUrl, reqWidth, reqHeight);
    }

    /**
     * 检测resId是正确，如果错误执行setImageDrawable(null)
     *
     * @param imageView Destination ImageView
     * @param resId     Desired resource Id
     */
    protected static void setImageResourceSafe(ImageView imageView, int resId) {
        // Ids of 0 or below, and any failure while setting the resource, leave the view with no
        // drawable.
        if (resId > 0) {
            try {
                imageView.setImageResource(resId);
            } catch (Throwable e) {
                imageView.setImageDrawable(null);
            }
        } else {
            imageView.setImageDrawable(null);
        }
    }

    /**
     * These shorter overloads use no placeholder and no callback, and size the load to the view.
     */
    public static void display(ImageView imageView, String imageUrl) {
        display(imageView, imageUrl, 0, null, true);
    }

    public static void display(ImageView imageView, String imageUrl, int defResId) {
        display(imageView, imageUrl, defResId, null, true);
    }

    /**
     * 按指定宽高加载图片
     *
     * @param imageView 显示控件
     * @param url       图片地址
     * @param reqWidth  请求宽度
     * @param reqHeight 请求高度
     */
    public static void displaySized(ImageView imageView, String url, int reqWidth, int reqHeight) {
        // Loads synchronously; when BitmapCache returns null the view keeps its current image.
        Bitmap bm = BitmapCache.load(url, reqWidth, reqHeight);
        if (bm != null)
            imageView.setImageBitmap(bm);
    }

    /**
     * @param imageView ImagView to request image for
     * @param imageUrl  image url
     * @param reqWidth  Width of desired image
     * @param reqHeight Height of desired image
     * @param defResId  默认图片资源id
     * @param callback  ImageLoad callback
     */
    public final static void displayWithDefault(ImageView imageView, String imageUrl,
                                                int reqWidth, int reqHeight,
                                                int defResId,
                                                ImageLoadCallback callback) {
        // Queues the background load only when prepareDisplay found nothing local to show.
        if (prepareDisplay(imageView, imageUrl, reqWidth, reqHeight, defResId, callback)) {
            ThreadPools.execute(new LoadRunnable(imageUrl, reqWidth, reqHeight, imageView, callback));
        }
    }

    public static void display(ImageView imageView, String imageUrl, int defResId, ImageLoadCallback callback) {
        display(imageView, imageUrl, defResId, callback, true);
    }

    /**
     * 将Bitmap载入到ImageView中，并提供一个回调接口
     *
     * @param imageView             ImageView图片远程控件
     * @param imageUrl              远程图片地址
     * @param defResId              默认的id
     * @param callback              回调接口
     * @param sizeToView 是否按控件尺寸加载，未完成布局时等待布局完成
     */
    public static void display(final ImageView imageView, final String imageUrl,
                               final int defResId, final ImageLoadCallback callback,
                               final boolean sizeToView) {
        // A null view is ignored.
        if (imageView != null) {
            // With sizeToView set and no width yet, the load waits for a pre-draw listener so the
            // measured size can be used; without sizeToView it starts at once with size 0.
            if (imageView.getWidth() == 0 && sizeToView) {
                ViewTreeObserver observer = imageView.getViewTreeObserver();
                observer.addOnPreDrawListener(
                        new SizedLoadPreDrawListener(imageView, imageUrl, defResId,
                                callback, sizeToView));
            } else {
                displayNow(imageView, imageUrl, defResId, callback, sizeToView);
            }
        }
    }

    public static void display(ImageView imageView, String imageUrl, int defResId,
                               boolean sizeToView) {
        display(imageView, imageUrl, defResId, null, sizeToView);
    }

    public static void display(ImageView imageView, String imageUrl, ImageLoadCallback callback, boolean sizeToView) {
        display(imageView, imageUrl, 0, callback, sizeToView);
    }


    /**
     * Hands the bitmap to a ShowBitmapRunnable through TaskRunner instead of setting it here.
     * animateFirstDisplayed is true for loaded bitmaps and false for memory-cache hits from
     * loadLocal.
     */
    private static void onBitmapReady(String imageUrl,
                                      ImageView imageView,
                                      ImageLoadCallback listener,
                                      Bitmap cachedBitmap, boolean animateFirstDisplayed) {
        TaskRunner.runThread(new ShowBitmapRunnable(imageView, imageUrl, listener,
                cachedBitmap, animateFirstDisplayed));
    }

    /**
     * 加载缓存图片：可以加载image和缓存图片
     *
     * @param imageUrl  图片地址
     * @param reqWidth  加载后需要显示的宽度
     * @param reqHeight 加载后需要显示的高度
     * @param imageView ImageView显示控件
     * @param listener  加载完成后监听
     * @return 是否加载到图片
     */
    public static boolean loadCached(String imageUrl,
                                     int reqWidth, int reqHeight,
                                     ImageView imageView, ImageLoadCallback listener) {
        // Shows the bitmap and returns true when BitmapCache.load gives one; otherwise the view is
        // left untouched.
        Bitmap cachedBitmap = BitmapCache.load(imageUrl, reqWidth, reqHeight);
        if (cachedBitmap != null) {
            onBitmapReady(imageUrl, imageView, listener, cachedBitmap, true);
            return true;
        }
        return false;
    }

    /**
     * 按指定图片的长宽加载图片
     *
     * @param imageView 加载图片变现控件
     * @param imageUrl  图片地址
     */
    public static void displayOnLayout(ImageView imageView, final String imageUrl) {
        // Before layout the load waits for a pre-draw listener; after layout the view's size is
        // used, and a null result clears the image.
        if (imageView.getWidth() == 0) {
            ViewTreeObserver observer = imageView.getViewTreeObserver();
            observer.addOnPreDrawListener(new BitmapPreDrawListener(imageView, imageUrl));
        } else {
            Bitmap bm = loadBitmap(imageUrl, imageView.getWidth(), imageView.getHeight());
            imageView.setImageBitmap(bm);
        }
    }

    /**
     * Prepare ImageView: 设置Tag&&检测图片是否已经加载完成&&加载本地缓存图片
     *
     * @return true:需要继续加载图片， false:图片已经加载完成&&缓存图片加载显示
     */
    protected static boolean prepareDisplay(ImageView imageView, String imageUrl, int reqWidth,
                                            int reqHeight, int defResId, ImageLoadCallback callback) {
        // The view is reset and loaded again when its tag holds another address, it has no
        // drawable, or a placeholder is in use and the finish flag is false. Otherwise it returns
        // false and nothing changes.
        Object img_tag = imageView.getTag(R.id.image_download_tag_id);
        if (img_tag == null || !img_tag.equals(imageUrl)
                || imageView.getDrawable() == null
                || (defResId > 0 && !(Boolean) imageView.getTag(R.id.image_download_tag_finish))) {

            // The finish flag is cleared before the address tag is set, so a later call for the
            // same address with a placeholder reloads until the flag is set true.
            imageView.setTag(R.id.image_download_tag_finish, false);
            imageView.setTag(R.id.image_download_tag_id, imageUrl);

            // onStart fires before any placeholder or cached bitmap is applied.
            if (callback != null) callback.onStart();

            // A null or blank address shows the default resource and returns false, so no download
            // is queued.
            if (imageUrl == null || imageUrl.trim().isEmpty()) {
                setImageResourceSafe(imageView, defResId); // 图片为空
            } else {
                /* 加载本地图片 */
                if (!loadLocal(imageUrl, reqWidth, reqHeight, imageView, callback)) {
                    // Cache miss: show the placeholder and tell the caller to start the background
                    // load.
                    setImageResourceSafe(imageView, defResId); // 本地不存在具体图片
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 加载本地缓存图片
     *
     * @param imageUrl  图片地址
     * @param reqWidth  加载后需要显示的宽度
     * @param reqHeight 加载后需要显示的高度
     * @param imageView ImageView显示控件
     * @param listener  监听回调接口
     * @return 图片是否已经加载完成
     */
    public static boolean loadLocal(String imageUrl, int reqWidth, int reqHeight,
                                    ImageView imageView, ImageLoadCallback listener) {
        /* 尝试显示本地图片 */
        Bitmap bm = BitmapCache.getCached(imageUrl, reqWidth, reqHeight);
        // The lookup uses BitmapCache.getCached rather than load, and hits are shown without the
        // first-display animation.
        if (bm != null) {
            onBitmapReady(imageUrl, imageView, listener, bm, false);
            return true;
        }
        return false;
    }

    /**
     * 按控件当前尺寸（或不限尺寸）立即加载
     */
    static void displayNow(ImageView imageView, String imageUrl, int defResId,
                                   ImageLoadCallback callback, boolean sizeToView) {
        // With sizeToView false the requested size is 0 by 0; with true, the view's current width
        // and height, say 200 by 150, are passed.
        displayWithDefault(imageView, imageUrl, sizeToView ? imageView.getWidth() : 0,
                sizeToView ? imageView.getHeight() : 0, defResId, callback);

    }

    /**
     * 从存储器中读取图片
     *
     * @param imageUrl  图片url
     * @param reqWidth  宽度
     * @param reqHeight 高度
     * @param imageView 控件
     * @param callback  回调接口
     */
    public static void loadFromStorage(String imageUrl, int reqWidth, int reqHeight,
                                       ImageView imageView, ImageLoadCallback callback) {
        // Goes through BitmapDownloader, so it reads the downloaded file or fetches over HTTP;
        // nothing is shown when that gives null.
        Bitmap bitmap = BitmapDownloader.loadBitmap(imageUrl, reqWidth, reqHeight);
        if (bitmap != null) {
            onBitmapReady(imageUrl, imageView, callback, bitmap, true);
        }
    }
}
